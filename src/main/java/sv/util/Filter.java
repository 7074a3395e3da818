package sv.util;

import java.util.Vector;

import sv.data.DataSet;

/**
 * Base class of the filters in the Filter menus (package user). A filter gets its data sets
 * through assignDataSet and its numbers through assignArgs, and returns the new DataSet from
 * performFilter. The same filter runs on a client and, sent as class bytes, on the server.
 */
public abstract class Filter {

  /** the data sets to filter, in the order they were assigned */
  protected Vector sources = new Vector();
  /** the numbers typed by the user: args[0], or from args[0] to args[1] */
  protected float[] args = new float[2];

  private int outDimension;
  private int noOfArgs;

  /**
   * A filter that takes no argument.
   *
   * @param outDimension rank of the data set the filter returns
   */
  public Filter(int outDimension) {
    this(outDimension, 0);
  }

  /**
   * @param outDimension rank of the data set the filter returns
   * @param noOfArgs number of float arguments (0, 1, or 2 for a "from-to" range)
   */
  public Filter(int outDimension, int noOfArgs) {
    this.outDimension = outDimension;
    this.noOfArgs = noOfArgs;
  }

  public void assignArgs(float arg) {
    args[0] = arg;
  }

  public void assignArgs(float from, float to) {
    args[0] = from;
    args[1] = to;
  }

  public void assignDataSet(DataSet ds) {
    sources.addElement(ds);
  }

  /**
   * Forgets the data sets assigned so far.
   */
  public void clear() {
    sources.removeAllElements();
  }

  public int getNoOfArgs() {
    return noOfArgs;
  }

  /**
   * The rank given to the brief of the filtered data set.
   */
  public int getOutDimension() {
    return outDimension;
  }

  /**
   * 1: the filter works on one data set. A filter that merges two data sets overrides this
   * to return 2.
   */
  public int getStyle() {
    return 1;
  }

  /**
   * Returns the filtered DataSet, or null when the data can't be filtered.
   */
  public abstract Object performFilter();
}
