/*
 * Keeps the server's collaborator list, its loaded datasets and its viewer registrations, and
 * pushes data to collaborators over short-lived sockets. Each send opens a new Socket to a
 * collaborator's address and port and writes an int SV2Protocol code followed by that message's
 * fields, then closes. Arriving or filtered data goes through receivedData or generalFilterWork
 * into dataVector, and registered viewers and a one-time header broadcast are served from there.
 * Iso-surface, volume and filter requests read datasets from dataVector and reply to every
 * collaborator when the mode byte is 1, and otherwise only to the requesting owner. The
 * marching-cube path depends on callback storing each mesh into shared fields before marchingCube
 * copies them out.
 */
package sv.server;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

import sv.data.DataSet;
import sv.data.DataSetBrief;
import sv.data.TimeData3D;
import sv.engine.SV2Action;
import sv.engine.SV2Protocol;
import sv.server.filter.VolumeFilter;
import sv.util.Filter;
import sv.util.FilterClassLoader;

public class SendChannel 
{
  /**
   * When true, stack traces from failed sends and collaborator add and remove events are printed.
   */
  boolean	DEBUG = true;
	/**
	 * Last mesh result from callback: numInt is sent as the triangle count and numFloat as the
	 * vertex count by sendIsoDataSet; each callback overwrites these fields and the arrays below.
	 */
	int		numInt, numFloat;
	int		[]		intArray;
	float	[]		floatArray20, floatArray21, floatArray22,
			  		floatArray30, floatArray31, floatArray32;

	/**
	 * Set to true by callback once a mesh result has been stored.
	 */
	boolean			getData = false;

  /**
   * viewerOfDataSet holds ViewerObject entries, collabVector and collabVectorApplet hold
   * Collaborator entries, dataVector holds DataSetBrief entries, and headerVector holds the
   * dataset names whose header has already been broadcast.
   */
  Vector viewerOfDataSet, collabVector, collabVectorApplet, dataVector,
           headerVector;
  boolean isSendHead;
  private SV2Server  server;
  File cache_dir = null;
  /**
   * Holds the copy made by copyAction or cutAction until pasteAction consumes it and sets it back
   * to null.
   */
  private DataSetBrief clipboard= null;

  /**
   * Starts with all registries empty; the cache directory is used later for grid data, downsizing,
   * meshing and volume work.
   */
  public SendChannel(File _cache_dir, SV2Server rs)
  {
    server= rs;
    cache_dir = _cache_dir;
    collabVector = new Vector();
    collabVectorApplet = new Vector();
    dataVector = new Vector();
    viewerOfDataSet = new Vector();
    isSendHead = false;
    headerVector = new Vector();
  }

  /**
   * Returns the new collaborator's id, or -1 when the requested mode differs from the mode of the
   * first collaborator already listed, so all listed collaborators share one mode; the first one
   * to join sets it.
   */
  public long addCollaborator(InetAddress host_addr, int port_number,
                              int _collab_mode, boolean isMaster)
  {
    boolean isAdd = true;

    // Collaboration mode check.
    int current_collab_count = collabVector.size();
    if(current_collab_count > 0)
    {
      Collaborator c = (Collaborator)collabVector.firstElement();
      if(c.collab_mode != _collab_mode) isAdd = false;
    }

    if(isAdd)
    {
      Collaborator c =
        new Collaborator(host_addr, port_number, _collab_mode, isMaster);
      collabVector.addElement(c);
      if( DEBUG) System.out.println("Add collaborator: "+host_addr.getHostName());
      // The id is the creation time in milliseconds, taken in the Collaborator constructor.
      return c.id;
    }
    else
      return -1;
  }

  /**
   * Applet clients are kept in their own list with mode 0 and no master role, and only
   * sendAppletData and cleanCollaboratorApplet use it.
   */
  public void addCollaboratorApplet(InetAddress host_addr, int port_number)
  {
    Collaborator c =
      new Collaborator(host_addr, port_number, 0, false);
    collabVectorApplet.addElement(c);
  }

  /**
   * Sends a dataset synchronously on the calling thread, with the same layout as the cooked feed
   * in sendIsoDataSet, except that each time step serializes itself through sendingData.
   */
  private void backup_sendCookedDataSet(Collaborator c, DataSetBrief dsb,
                                 long vid)
  {
    Socket clntSock= null;
    DataOutputStream sendStream= null;

    // The viewer id is stored on the brief itself, so it stays set after the send.
    dsb.setViewerID(vid);

    try
    {
      clntSock= new Socket(c.host_addr, c.port_number);
      sendStream = new DataOutputStream(clntSock.getOutputStream());
      //
      // 1. writeInt 
      // 2. writeUTF name of the dataset
      // 3. viewerID
      // 4. id of the dataset
      // 5. writeInt (number of DataSet)
      // 6. foreach DateSet, WriteUTF (datasetname) ...

      sendStream.writeInt(SV2Protocol.COOKED_DATA_FEED);
      sendStream.writeUTF(dsb.getDataName());
      sendStream.writeLong(vid);
      sendStream.writeLong(dsb.getID());
      DataSet[] dbs= dsb.getDataSet();
      sendStream.writeInt(dbs.length);  // 5
      for(int i=0; i<dbs.length; i++)
      {
        sendStream.writeUTF(dbs[i].getDataName());
        int nt= dbs[i].getNoOfTimes();
        sendStream.writeInt(nt);
        for(int j=0; j<nt; j++)
          dbs[i].getTimeData(j).sendingData(sendStream);
      }

      sendStream.close();
      clntSock.close();
    }
    catch(Exception e)
    {
      if( DEBUG) e.printStackTrace();
    }
  }

  /**
   * Sends an opaque byte array to every collaborator that is not the master, one connection each,
   * and drops any collaborator whose connection or write throws.
   */
  public void broadcastDatum(byte[] datum)
  {
    Enumeration el= null;
    Collaborator c= null;
    Socket clntSock= null;
    DataOutputStream sendStream= null;

    // over a copy, as a client that does not respond is removed on the way
    el= ((Vector)collabVector.clone()).elements();

    while(el.hasMoreElements()==true)
    {
      c = (Collaborator) el.nextElement();
      if(c.isMaster==false)
      {
        try
        {
          clntSock= new Socket(c.host_addr,c.port_number);
          sendStream = new DataOutputStream(clntSock.getOutputStream());
          //
          // 1. writeInt
          // 2. writeInt (datum size)
          // 3. write(byte array, datum.length)
          // 
          sendStream.writeInt(SV2Protocol.BROADCAST_COMMAND);
          // The length is written first so the receiver knows how many bytes follow.
          sendStream.writeInt(datum.length);
          sendStream.write(datum,0,datum.length);
          sendStream.close();
          clntSock.close();
        }
        catch(Exception e)
        {
          System.out.println(c.host_addr.getHostName() +
            " does not responding. Remove this client.");
          collabVector.removeElement(c);
        }
      }
    }
  }

  /**
   * Stores one mesh result; marchingCube passes this channel to TimeData3D.marchingCube and, as
   * its own comment says, each step's result lands here and replaces the previous one, so the
   * arrays must be copied out before the next step.
   */
  public void callback(int nInt, int nFloat, int [] iArray,
           float [] floatArray20, float [] floatArray21, float [] floatArray22,
           float [] floatArray30, float [] floatArray31, float [] floatArray32)
  {
  	System.out.println("<SendChannel.java/callback> no of integer : "+nInt);
  	System.out.println("<SendChannel.java/callback> no of float   : "+nFloat);

    numInt		= nInt;
    numFloat	= nFloat;

    this.intArray		= iArray;
    this.floatArray20	= floatArray20;
    this.floatArray21	= floatArray21;
    this.floatArray22	= floatArray22;
    this.floatArray30	= floatArray30;
    this.floatArray31	= floatArray31;
    this.floatArray32	= floatArray32;
    getData		 		= true;
  }

  public void cleanCollaboratorApplet() {collabVectorApplet.removeAllElements();}

  /**
   * Copies the brief's name, time count, rank, size, id, viewer id and private flag, and adds a
   * clone of each DataSet, so later changes to the source do not reach the clipboard; any earlier
   * clipboard content is replaced.
   */
  public void copyAction(DataSetBrief s)
  {
    clipboard= new DataSetBrief(s.getDataName(), s.getNoOfTime(), s.getRank(),
          s.getDataSize());
    clipboard.setID(s.getID());
    clipboard.setViewerID(s.getViewerID());
    clipboard.setPrivate(s.isPrivate());

    DataSet[] dbs= s.getDataSet();
    // A brief with no DataSet array still gets a clipboard with metadata but no DataSets.
    if(dbs!=null)
    {
      for(int i=0; i<dbs.length; i++)
      {
        clipboard.addDataSet(dbs[i].getClone());
      }
    }
    else return;
  }

  /**
   * The copy has to come first, since deleteDataSet renames the brief to "--" and clears it.
   */
  public void cutAction(DataSetBrief s)
  {
    copyAction(s);
    deleteDataSet(s);
  }

  /**
   * Removes every viewer registration and header entry whose name equals the dataset's name,
   * removes the brief from dataVector, and then blanks the brief.
   */
  public void deleteDataSet(DataSetBrief data)
  {
    if(data == null) return;

    if (DEBUG)
    {
      System.out.println("Data set deletion: "+data.getDataName());
    }

    // remove ViewerObject
    for(int i=0; i<viewerOfDataSet.size();i++)
    {
      String vName = ((ViewerObject)
                                 viewerOfDataSet.elementAt(i)).getName();
      if(((data).getDataName()).equals(vName))
      {
        viewerOfDataSet.removeElementAt(i);
        // Stepping back re-checks index i, which now holds the element shifted down by the
        // removal; without it, adjacent matches would be skipped.
        i--;
      }
    }

    // remove Header String
    for(int i=0; i<headerVector.size(); i++)
    {
      if(((String)headerVector.elementAt(i)).
          equals((data).getDataName()))
      {
        headerVector.removeElementAt(i);
        i--;
      }
    }

    // remove DataSetBrief
    dataVector.removeElement(data);

    // Renaming comes after the name-based removals above, which need the original name.
    data.setDataName("--");
    data.setClear();
  }

  /**
   * Tells one collaborator it is the new master and marks it so; returns false only when
   * connecting or writing fails, and a failure while closing still counts as elected.
   */
  private boolean electMaster(Collaborator c)
  {
    Socket clntSock= null;
    DataOutputStream sendStream= null;

    try
    {
      clntSock= new Socket(c.host_addr,c.port_number);
      sendStream = new DataOutputStream(clntSock.getOutputStream());
      //
      // 1. writeInt
      // 
      sendStream.writeInt(SV2Protocol.NEW_MASTER);
      c.isMaster= true;
    }
    catch(Exception e)
    {return false;}
    try {sendStream.close();clntSock.close();}
    catch(Exception e) {return true;}
    return true;
  }

  /**
   * Runs a filter whose class bytes come from the caller on server-side data, then sends the same
   * filter request to every collaborator. Style 1 filters one source dataset (d1id), style 2
   * merges two (d1id, d2id). Any error before transmission prints a message and returns, so
   * clients receive the request only after the server side finished without error; a style other
   * than 1 or 2 computes nothing and still transmits with no new brief.
   */
  public void generalFilterWork(
         long d1id, long d2id, String filterName, String argString, 
         byte[] filterCode, boolean hasAddToSource, boolean hasEndOfSourceSet)
  {
    System.out.println("Server filter action: "+filterName);
    DataSetBrief newDS= null;
    if(filterCode.length<1)
    {System.out.println("Server filter action error(null)."); return;}

    try
    {
      FilterClassLoader cl = new FilterClassLoader(filterCode);
      // loadClass with true also resolves the class before an instance is created.
      Class cls= cl.loadClass(filterName, true);
      Filter filter= null;
      if(cls==null)
      {System.out.println("Server filter action error(Format)."); return;}
      filter= (Filter)cls.newInstance();
      if(filter.getStyle()==1)
      {
        DataSetBrief oldDS= getDataSet(d1id);
        DataSet[] dbs= oldDS.getDataSet();
        int noOfArg= filter.getNoOfArgs();
        // Each DataSet in the source brief is filtered on its own; a single bad argument string or
        // filter failure stops the whole call, leaving earlier results only where hasAddToSource
        // already attached them to the source.
        for(int i=0; i<dbs.length; i++)
        {
          DataSet olds= dbs[i];
          filter.clear(); 

          if(noOfArg==1)
          {
            float arg1=0; 
            try{arg1=Float.valueOf(argString).floatValue();}
            catch(Exception e)
            {System.out.println("Server filter action error(Input)."); return;}
            filter.assignDataSet(olds);
            filter.assignArgs(arg1);
          }
          else if(noOfArg==2)
          {
            // the lower bound may start with its own minus, e.g. "-5-10"
            float arg1=0, arg2=0; int j= argString.indexOf("-", 1); 
            if(j<0) 
            {System.out.println("Server filter action error(Usage)."); return;}
            try{ 
              arg1=Float.valueOf(argString.substring(0,j).trim()).floatValue();
              arg2=Float.valueOf(argString.substring(j+1).trim()).floatValue();
            }
            catch(Exception e)
            {System.out.println("Server filter action error(Usage)."); return;}
            // Equal bounds pass; only a reversed range such as "7-3" is refused.
            if(arg2<arg1)  
            {System.out.println("Server filter action error(Range)."); return;}
            filter.assignDataSet(olds);
            filter.assignArgs(arg1, arg2);
          }
          else filter.assignDataSet(olds);
    
          DataSet newData= null;
          try{newData= (DataSet)filter.performFilter();}
          catch(Exception e) 
          {System.out.println("Server filter action error(Code)."); return;}

          if(newData==null) 
          {System.out.println("Server filter action error(null result)."); return;}

          if(hasAddToSource==true)
          {
            oldDS.addDataSet(newData);
          }
          else
          {
            // The new brief's name, time count and size come from the first result; later results
            // are only added to it.
            if(newDS==null)
            newDS= new DataSetBrief(newData.getDataName(),newData.getNoOfTimes(),
            filter.getOutDimension(), newData.getDataSize());
            newDS.addDataSet(newData);
          }
        }
        if(newDS !=null)
        {
          // The dataset id and viewer id both come from the clock, with the viewer id one larger
          // so the two differ.
          newDS.setID(System.currentTimeMillis());
          newDS.updateInfo();
          newDS.setViewerID(System.currentTimeMillis()+1);
          dataVector.addElement(newDS);
        }
        // The source is deleted after all its DataSets are filtered, since deleteDataSet clears
        // the brief.
        if(hasEndOfSourceSet) deleteDataSet(oldDS);
      }
      else if(filter.getStyle()==2)
      {
        DataSet[] dbs1= getDataSet(d1id).getDataSet();
        DataSet[] dbs2= getDataSet(d2id).getDataSet();
        // Only a single DataSet on each side can be merged; anything else prints a message and
        // returns before transmission.
        if(dbs1.length==1 && dbs2.length==1)
        {
          int noOfArg= filter.getNoOfArgs();
          filter.clear();

          // With arguments, no DataSet is assigned to the filter before performFilter runs.
          if(noOfArg>=1)
          {
            System.out.println("Merging with arguments does not support yet.");
          }
          else
          {
            filter.assignDataSet(dbs1[0]);
            filter.assignDataSet(dbs2[0]);
          }

          DataSet newData= null;
          try{newData= (DataSet)filter.performFilter();}
          catch(Exception e) 
          {System.out.println("Server filter action error(Code)."); return;}

          if(newData==null) 
          {System.out.println("Server filter action error(null result)."); return;}

          if(hasAddToSource==true)
          {
            getDataSet(d1id).addDataSet(newData);
          }
          else
          {
            if(newDS==null)
            newDS= new DataSetBrief(newData.getDataName(),newData.getNoOfTimes(),
            filter.getOutDimension(), newData.getDataSize());
            newDS.addDataSet(newData);
          }

          if(newDS !=null)
          {
            newDS.setID(System.currentTimeMillis());
            newDS.updateInfo();
            newDS.setViewerID(System.currentTimeMillis()+1);
            dataVector.addElement(newDS);
          }

          // For merges the source data is never discarded, even when hasEndOfSourceSet is true.
          if(hasEndOfSourceSet) 
          System.out.println("Discarding original data for merging does not support yet.");
        }
        else 
        {System.out.println("Multi-data merging does not support yet."); return;}
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();

      System.out.println("Server filter action error(Conversion).");
      return;
    }

    /* Transmit */
    Enumeration el= null;
    Collaborator c= null;
    Socket clntSock= null;
    DataOutputStream sendStream= null;

    // over a copy, as a client that does not respond is removed on the way
    el= ((Vector)collabVector.clone()).elements();

    while(el.hasMoreElements()==true)
    {
      c = (Collaborator) el.nextElement();
      try
      {
        clntSock= new Socket(c.host_addr,c.port_number);
        sendStream = new DataOutputStream(clntSock.getOutputStream());
        //
        // 1. writeInt
        // 2. WriteLong (source id)
        // 3. writeUTF (filter name)
        // 4. writeInt (filterCode.length) 
        // 5. write (filterCode)
        // 6. writeUTF (argument string)
        // 7. writeLong (r id)
        // 8. UTF(hasAddToSource)
        // 9. UTF(hasEndOfSourceSet)
        // 10. if(brief == null)
        //        then writeInt(0) 
        //     else 
        //     {
        //        writeInt(1)
        //        writeLong(id)
        //        writeLong(viewerID)
        //     }
        // 
        sendStream.writeInt(SV2Protocol.CLIENT_FILTER_WORK);
        // d1id is sent as the source id and d2id in the slot listed as the result id.
        sendStream.writeLong(d1id);
        sendStream.writeUTF(filterName);
        sendStream.writeInt(filterCode.length);
        sendStream.write(filterCode, 0, filterCode.length);
        sendStream.writeUTF(argString);
        sendStream.writeLong(d2id);
        // The two flags travel as the strings "true" or "false".
        sendStream.writeUTF(String.valueOf(hasAddToSource));
        sendStream.writeUTF(String.valueOf(hasEndOfSourceSet));
        // The trailing int says whether the server created a new brief; when it is 1, its id and
        // viewer id follow.
        if(newDS==null) sendStream.writeInt(0);
        else
        {
          sendStream.writeInt(1);
          sendStream.writeLong(newDS.getID());
          sendStream.writeLong(newDS.getViewerID());
        }
        sendStream.close();
        clntSock.close();
      }
      catch(Exception e)
      {
        System.out.println(c.host_addr.getHostName() +
          " does not responding. Remove this client.");
        collabVector.removeElement(c);
      }
    }
    /* End of Transmit */
  }

  /**
   * Linear search of dataVector; returns the first brief with that id, or null when none matches.
   */
  public DataSetBrief getDataSet(long id)
  {
    Enumeration vEnum = dataVector.elements();
    DataSetBrief dbs= null;

    while(vEnum.hasMoreElements()==true)
    {
      dbs = (DataSetBrief)vEnum.nextElement();
      if(dbs.getID()==id) return dbs;
    }
    return null;
  }

  public int getNoOfCollaborator() { return collabVector.size(); }

  /**
   * Clears every dataset, viewer registration and header and resets the server's database and
   * applet counters; removeCollaborator calls it once the last collaborator has left.
   */
  public void jin_resetServer()
  {
    viewerOfDataSet.removeAllElements();
    headerVector.removeAllElements();
    dataVector.removeAllElements();
    server.databaseNumber = 0;
    server.appletNumber = 0;
  }

  /**
   * Meshes every time step of every DataSet in the brief at the given iso value and sends the
   * surfaces. With m equal to 1, every collaborator gets them; otherwise only collaborator cid
   * does, and only when the brief's viewer id is positive; if not, cid is sent ACCESS_DENIED.
   * Every DataSet is cast to TimeData3D, so the brief must hold 3D data.
   */
  public void marchingCube(DataSetBrief s, float iso, long vid,
                           long cid, byte m)
  {
    if(s== null) return;
    DataSet[] dbs= s.getDataSet();
    Vector meshes= new Vector();
    for(int i=0; i<dbs.length; i++)
    {
      int nt= dbs[i].getNoOfTimes();
      for(int j=0; j< nt; j++)
      {
        ((TimeData3D)dbs[i].getTimeData(j)).marchingCube(cache_dir, iso, this);
        // keep this step's mesh: the next step's callback replaces the fields
        meshes.addElement(new Object[] {new int[] {numInt, numFloat}, intArray,
          floatArray20, floatArray21, floatArray22, floatArray30, floatArray31, floatArray32});
      }
    }

    if(m==1)
    {
      for(int i=0; i< collabVector.size(); i++)
      {
        Collaborator c= (Collaborator)collabVector.elementAt(i);
        sendIsoDataSet(c,s,vid,meshes);
      }
    }
    else
    {
      if(s.getViewerID()>0)
      {
        // check out the owner of this iso-surface
        for(int i=0; i< collabVector.size(); i++)
        {
          Collaborator c= (Collaborator)collabVector.elementAt(i);
          if(cid==c.id) {sendIsoDataSet(c,s,vid,meshes); break;}
        }
      }
      else
      {
        // only owner can compute his/her own dataset
        sendExceptionMsg(cid, SV2Protocol.ACCESS_DENIED);
      }
    }
  }

  /**
   * Picks the iso value as the midpoint of the first time step's zmin and zmax: zmin 2 and zmax 10
   * give iso 6. Only the first DataSet's first step is looked at, even if later steps have other
   * ranges.
   */
  public void marchingCube(DataSetBrief s, long vid, long cid, byte m)
  {
    // get just central value of the data
    TimeData3D t= (TimeData3D)s.getDataSet()[0].getTimeData(0);
    float iso= (t.getzmin()+t.getzmax())/2f;
    marchingCube(s, iso, vid, cid, m);
  }

  /**
   * Requires an earlier copyAction or cutAction, because clipboard is read without a null check.
   * The clipboard's DataSets are appended to the target and its info recomputed, then the
   * clipboard is cleared and dropped, so one copy can be pasted once.
   */
  public void pasteAction(DataSetBrief s)
  {
    DataSet[] dbs= clipboard.getDataSet();
    if(dbs!=null)
    {
      for(int i=0; i<dbs.length; i++)
      {
        s.addDataSet(dbs[i]);
      }
    }
    s.updateInfo();

    // The pasted brief is pushed to every collaborator, each on its own thread, only when the
    // clipboard came from a brief with a negative viewer id and the target's viewer id is
    // positive.
    if(clipboard.getViewerID()<0&&s.getViewerID()>0)
    {
      for(int i=0; i< collabVector.size(); i++)
      {
        Collaborator c= (Collaborator)collabVector.elementAt(i);
        sendCookedDataSet(c,s,s.getViewerID());
      }
    }
    clipboard.setClear();
    clipboard= null;
  }

  /**
   * For rank-3 briefs, hands the first time step's grid, its value range and its dimensions to
   * VolumeFilter.precompute, so the later volume calls can run on the prepared data.
   */
  public void preVolumeCompute(DataSetBrief vo)
  {
    if(vo.getRank()==3)
    {
      String cache= cache_dir.getAbsolutePath();
      if(!cache.endsWith(File.separator))
      cache+= (File.separator+vo.getID());

      TimeData3D t= (TimeData3D)vo.getDataSet()[0].getTimeData(0);
      VolumeFilter.precompute(cache, t.getGridData(cache_dir), t.getzmin(),
       t.getzmax(), t.getDimX(), t.getDimY(), t.getDimZ());
    }
  }

  /**
   * Runs one 3D operation on the first time step of the brief's first DataSet: downsizing by
   * factor sf, smoothing, or both. The result goes through receivedData, so it is stored and
   * announced like arriving data. A factor below 2 is refused: for dataset "wave", DOWNSIZE with
   * sf 4 yields "wave_d4" and sf 1 yields nothing.
   */
  public void r3BasicFilter(int ft, DataSetBrief s, int sf)
  {
    if(s==null) return;

    DataSet[] dbs= s.getDataSet();
    dbs[0].getNoOfTimes();

    String newDSName="";
    TimeData3D newTD= null;

    TimeData3D td= (TimeData3D)dbs[0].getTimeData(0);

    if(ft==SV2Action.DOWNSIZE)
    {
      if(sf<2) {System.out.println("Meaningless downsizing."); return;}
      newTD= td.downsize(cache_dir, sf);
      newDSName= "_d"+String.valueOf(sf);
    }
    else if(ft==SV2Action.SMOOTHE)
    {
      newTD= td.smoothe(cache_dir);
      newDSName= "_s";
    }
    else if(ft==SV2Action.DOWNSIZE_SMOOTHE)
    {
      if(sf<2) {System.out.println("Meaningless downsizing."); return;}
      newTD= td.downsize_smoothe(cache_dir, sf);
      newDSName= "_ds"+String.valueOf(sf);
    }

    // The DataSet constructor does not name the set; the next line names it after the source plus
    // the operation suffix.
    DataSet newDS= new DataSet(newTD);  // without name assigning
    newDS.setDataName(dbs[0].getDataName()+newDSName); // name assigning done

    receivedData(newDS);
  }

  /**
   * Adds arriving data to the server and forwards it. With no collaborators, the data is freed and
   * dropped. Otherwise its time steps are also appended to any stored DataSet of the same name,
   * which is how a time series grows. A new brief for it is always added as well. Viewers
   * registered under its name get it through sendDataSet, and every collaborator gets a header the
   * first time a name is seen.
   */
  public void receivedData(DataSet recvData)
  {
    if(collabVector.size() < 1)
    {
      recvData.garbageCollect();
      recvData= null;
      System.out.println("There is no clients. Dataset discarded.");
      return;
    }
    Enumeration vEnum = null;

    // receive data is time series ?
    // ---------------------------------------------------------
    vEnum = dataVector.elements();
    while(vEnum.hasMoreElements() == true)
    {
      DataSetBrief dbs = (DataSetBrief) vEnum.nextElement();
      DataSet[] dtArray = dbs.getDataSet();
      for(int i = 0; i < dtArray.length; i++)
      {
        if((dtArray[i].getDataName()).equals(recvData.getDataName()))
        {
          int ntime =  recvData.getNoOfTimes();
          for(int j = 0; j < ntime; j++)
          {
            dtArray[i].addTimeData(recvData.getTimeData(j));
          }
        }
      }
    }
    // Rank is taken from the first time step, so the received data needs at least one time step.
    DataSetBrief recv = new DataSetBrief
                        (recvData.getDataName()
                        ,recvData.getNoOfTimes()
                        ,recvData.getTimeData(0).getRank()
                        ,recvData.getDataSize());
    // The clock gives the id, so two arrivals within one millisecond get the same id and
    // getDataSet returns the earlier one.
    recv.setID(System.currentTimeMillis());
    recv.addDataSet(recvData);
    dataVector.addElement(recv);  // Put data into the dataVector !!

    // ---------------------------------------------------------------------
    // check up viewerOfDataSet vector and transmit a data-set !!!
    // ---------------------------------------------------------------------
    for(int i = 0; i < viewerOfDataSet.size(); i++)
    {
      ViewerObject viewerObj = (ViewerObject)viewerOfDataSet.elementAt(i);
      String name = viewerObj.getName();
      long vid= viewerObj.getViewerID();
      long cid= viewerObj.getCid();
      byte xcm= viewerObj.getMasterSlave();
      if((recv.getDataName()).equals(name)) // match events !!
      {
        sendDataSet(recv, vid, cid, xcm);
      }
    }
    // ---------------------------------------------------------------------

    // check up and transmit only a header (or key)
    boolean matchKey = false;
    for(int i = 0; i < headerVector.size(); i++)
    {
      String key = (String)headerVector.elementAt(i);
      if(key.equals(recv.getDataName()))
      {
        matchKey = true;
      }
    }
    if(matchKey == false)
    {
      // Registering the name before sending means a later arrival of the same name sends no second
      // header, even if some clients failed to receive this one.
      registHeader(recv.getDataName());
      /* Transmit */
      
      Enumeration el= null;
      Collaborator c= null;
      Socket clntSock= null;
      DataOutputStream sendStream= null;
      // over a copy, as a client that does not respond is removed on the way
      el= ((Vector)collabVector.clone()).elements();
      
       while(el.hasMoreElements()==true)
       {
         c = (Collaborator) el.nextElement();
        try
        {
          clntSock= new Socket(c.host_addr,c.port_number);
          sendStream = new DataOutputStream(clntSock.getOutputStream());

          // Send key information to client
          // 1. writeInt (code)
          // 2. writeUTF (name of the data)
          // 3. writeInt (number of times)
          // 4. writeInt (rank)
          // 5. writeLong (data size)
          // 6. writeLong (Data ID)
          sendStream.writeInt(SV2Protocol.HEAD_DATA_FEED);
          sendStream.writeUTF(recv.getDataName());
          sendStream.writeInt(recv.getNoOfTime());
          sendStream.writeInt(recv.getRank());
          sendStream.writeLong(recv.getDataSize());
          sendStream.writeLong(recv.getID());
          
          sendStream.close();
          clntSock.close();
        }
        catch(Exception e)
        {
          System.out.println(c.host_addr.getHostName() +
            " does not responding. Remove this client.");
          collabVector.removeElement(c);
        }
      }
      /* End of Transmit */
    }
    recvData= null;
  }

  /**
   * Names added here suppress header broadcasts in receivedData until deleteDataSet or
   * jin_resetServer removes them.
   */
  public void registHeader(String name)
  {
    headerVector.addElement(name);
  }

  /**
   * Records that viewer vid of collaborator cid wants data of this name; receivedData sends each
   * matching arrival with the stored viewer id, collaborator id and master/slave byte, and
   * deleteDataSet drops the entry by name.
   */
  public void registViewerOfDataSet(String name, long did,
                                    long vid, long cid, byte xcm)
  {
    ViewerObject vo = new ViewerObject();

    vo.setName(name);
    vo.setDataID(did);
    vo.setViewerID(vid);
    vo.setCid(cid);
    vo.setMasterSlave(xcm);

    viewerOfDataSet.addElement(vo);
  }

  /**
   * Removes the first collaborator with the given id. If it was the master, the remaining
   * collaborators are tried in order and the first that accepts NEW_MASTER becomes master. If none
   * remain, all server data is reset.
   */
  public void removeCollaborator(long id)
  {
    boolean electionFlag= false;
    Enumeration vEnum = collabVector.elements();

    while(vEnum.hasMoreElements()==true)
    {
      Collaborator c = (Collaborator) vEnum.nextElement();
      if(id!=c.id) continue;
      if(c.isMaster==true) electionFlag= true;
      if( DEBUG) System.out.println("Remove Collaborator: "+ c.host_addr.getHostName());
      collabVector.removeElement(c);
      // Leaving the loop right after removal keeps the enumeration from running over the changed
      // vector.
      break;
    }
    if(collabVector.isEmpty()) jin_resetServer();

    if(electionFlag== true)
    {
      vEnum = collabVector.elements();
      while(vEnum.hasMoreElements()==true)
      {
        Collaborator c= (Collaborator) vEnum.nextElement();
        if(electMaster(c)== true)
        {
          if( DEBUG) System.out.println("Master election: "+c.host_addr.getHostName());
          break;
        }
      }
    }
  }

  /**
   * Sends the pixel list to every applet client, each on a separate thread so one slow client does
   * not hold up the others.
   */
  public void sendAppletData(int width, int height, int [] intlist)
  {
    for(int i = 0; i < collabVectorApplet.size(); i++)
    {
      Collaborator c = (Collaborator) collabVectorApplet.elementAt(i);
      sendAppletDataThread sdt = new sendAppletDataThread(c,width,height,intlist);
      sdt.start();
    }
  }

  /**
   * Each call starts its own thread, so sends to several collaborators overlap and failures are
   * not reported back here.
   */
  private void sendCookedDataSet(Collaborator c, DataSetBrief dsb,
                                 long vid)
  {
    sendDataThread sdt= new sendDataThread(c,dsb,vid);
    sdt.start();
  }

  /**
   * With m equal to 1 the brief goes to every collaborator; otherwise only to collaborator cid,
   * and only when the brief's viewer id is positive. A non-positive viewer id sends ACCESS_DENIED
   * to cid instead.
   */
  public void sendDataSet(DataSetBrief s, long vid,
                          long cid, byte m) // cid is the collaborator's id
  {
    if(s== null) return;
    
    if(m==1)
    {
      for(int i=0; i< collabVector.size(); i++)
      {
        Collaborator c= (Collaborator)collabVector.elementAt(i);
        sendCookedDataSet(c,s,vid);
      }
    }
    else
    {
      if(s.getViewerID()>0)
      {
        // check out the owner of this dataset
        for(int i=0; i< collabVector.size(); i++)
        {
          Collaborator c= (Collaborator)collabVector.elementAt(i);
          if(cid==c.id) {sendCookedDataSet(c,s,vid); break;}
        }
      }
      else
      {
        // only owner can compute his/her own dataset
        sendExceptionMsg(cid, SV2Protocol.ACCESS_DENIED);
      }
    }
  }

  /**
   * Writes a single int code to the collaborator with id cid; nothing is sent when no collaborator
   * has that id.
   */
  private void sendExceptionMsg(long cid, int exection)
  {
    Collaborator tgt= null;
    Enumeration el= null;
    Collaborator c= null;
    Socket clntSock= null;
    DataOutputStream sendStream= null;

    el= collabVector.elements();

    while(el.hasMoreElements()==true)
    {
      c = (Collaborator) el.nextElement();
      if(cid==c.id) {tgt=c; break;}
    }
    if(tgt==null) return;

    try
    {
      clntSock= new Socket(tgt.host_addr,tgt.port_number);
      sendStream = new DataOutputStream(clntSock.getOutputStream());
      //
      // 1. writeInt (code)
      // 
      sendStream.writeInt(exection);
      sendStream.close();
      clntSock.close();
    }
    catch(Exception e)
    {
      if( DEBUG) e.printStackTrace();
    }
  }

  /**
   * Sends the iso-surface for each time step, taken from the mesh list in the order marchingCube
   * built it. The raw grid goes first on its own connection, then the cooked feed. Each step
   * carries tag 302, its time, the grid dimensions, threshold and value range. Then come the
   * vertex count with six floats per vertex and the triangle count with three indices per
   * triangle.
   */
  private void sendIsoDataSet(Collaborator c, DataSetBrief dsb,
                                 long vid, Vector meshes)
  {
    Socket clntSock= null;
    DataOutputStream sendStream= null;

    // Sets the viewer id on the brief before sending, so it stays set afterwards.
    dsb.setViewerID(vid);
    // the grid goes first, for the viewer's grid slices
    sendRawIsoDataSet(c, dsb);

    try
    {
      clntSock= new Socket(c.host_addr, c.port_number);
      sendStream = new DataOutputStream(clntSock.getOutputStream());
      //
      // 1. writeInt 
      // 2. writeUTF name of the dataset
      // 3. viewerID
      // 4. id of the dataset
      // 5. writeInt (number of DataSet)
      // 6. foreach DateSet, WriteUTF (datasetname) ...

      sendStream.writeInt(SV2Protocol.COOKED_DATA_FEED);
      sendStream.writeUTF(dsb.getDataName());
      sendStream.writeLong(vid);
      sendStream.writeLong(dsb.getID());
      DataSet[] dbs= dsb.getDataSet();
      sendStream.writeInt(dbs.length);  // 5
      // k walks the mesh list across all DataSets and steps, so the list must have one entry per
      // step in the same order.
      int k= 0;
      for(int i=0; i<dbs.length; i++)
      {
        sendStream.writeUTF(dbs[i].getDataName());
        int nt= dbs[i].getNoOfTimes();
        sendStream.writeInt(nt);
        for(int j=0; j<nt; j++)
        {
          // this step's mesh, as the filter's callback gave it
          Object[] mesh= (Object[])meshes.elementAt(k++);
          int numInt= ((int[])mesh[0])[0], numFloat= ((int[])mesh[0])[1];
          int[] intArray= (int[])mesh[1];
          float[] floatArray20= (float[])mesh[2], floatArray21= (float[])mesh[3],
                  floatArray22= (float[])mesh[4], floatArray30= (float[])mesh[5],
                  floatArray31= (float[])mesh[6], floatArray32= (float[])mesh[7];

          sendStream.writeInt(302);
          TimeData3D t= (TimeData3D)dbs[i].getTimeData(j);
          sendStream.writeFloat(t.getTime().getAbsTime());
          sendStream.writeInt(t.getDimX());
          sendStream.writeInt(t.getDimY());
          sendStream.writeInt(t.getDimZ());
          sendStream.writeFloat(t.getThreshold());
          sendStream.writeFloat(t.getzmin());
          sendStream.writeFloat(t.getzmax());

          int cnt=0;
          cnt = numFloat;
          sendStream.writeInt(cnt); // float count
           
          // Vertices are read from index 1 up to and including the count, so arrays of length
          // cnt+1 are expected.
          for(int ii=1; ii<=cnt; ii++)
          {
            float	float0 = floatArray20[ii];
            float	float1 = floatArray21[ii];
            float	float2 = floatArray22[ii];

            float	float3 = floatArray30[ii];
            float	float4 = floatArray31[ii];
            float	float5 = floatArray32[ii];

            sendStream.writeFloat(float0);
            sendStream.writeFloat(float1);
            sendStream.writeFloat(float2);
		
            sendStream.writeFloat(float3);
            sendStream.writeFloat(float4);
            sendStream.writeFloat(float5);

            if(ii<=5)System.out.println("->"+float0+" "+float1+" "+float2+" "+float3+" "+float4+" "+float5);
            else if(ii>=cnt-5)System.out.println("<- "+float0+" "+float1+" "+float2+" "+float3+" "+float4+" "+float5);
          }

          for(int ii=0; ii<10; ii++)
          System.out.println("<SendChannel> waiting "+ii);

          cnt = numInt;
          sendStream.writeInt(cnt); // triangle count
          System.out.println("Sending "+cnt+" connection information");
          for(int ii=0; ii<cnt; ii++)
          {
          	int		vert_idx1, vert_idx2, vert_idx3;
          	
          	// The callback's vertex references start at 1 and are sent starting at 0: a stored
          	// triangle 1, 2, 3 goes out as 0, 1, 2.
          	vert_idx1=  intArray[ii*3  ]-1;
			vert_idx2 = intArray[ii*3+1]-1;
			vert_idx3 = intArray[ii*3+2]-1;  
			
            sendStream.writeInt(vert_idx1);
            sendStream.writeInt(vert_idx2);
            sendStream.writeInt(vert_idx3);
          }
        }
      }

      sendStream.close();
      clntSock.close();
    }
    catch(Exception e)
    {
      if( DEBUG) e.printStackTrace();
    }
  }

  /**
   * Sends the grid of the brief's first DataSet as a CACHE_TRANSFER. Whether the first time step
   * is cached decides the format for all steps. Flag 0 means per-step time, dimensions, and a
   * length-prefixed float array. Flag 1 means the raw bytes of that step's cache file, prefixed by
   * their length.
   */
  private void sendRawIsoDataSet(Collaborator c, DataSetBrief dsb)
  {
    Socket clntSock= null;
    DataOutputStream sendStream= null;

    try
    {
      clntSock= new Socket(c.host_addr, c.port_number);
      sendStream = new DataOutputStream(clntSock.getOutputStream());
      sendStream.writeInt(SV2Protocol.CACHE_TRANSFER);
      sendStream.writeLong(dsb.getID());
	
      DataSet[] dbs= dsb.getDataSet();
      int nt= dbs[0].getNoOfTimes();
	  TimeData3D t= (TimeData3D)dbs[0].getTimeData(0);
      if(!t.isCached())
      {
        sendStream.writeInt(0);
        sendStream.writeInt(nt);
        for(int i=0; i<nt; i++)
        {
          t= (TimeData3D)dbs[0].getTimeData(i);
          sendStream.writeFloat(t.getTime().getAbsTime());
          sendStream.writeInt(t.getDimX());
          sendStream.writeInt(t.getDimY());
          sendStream.writeInt(t.getDimZ());
          float[] fa= t.getGridData(cache_dir);
          sendStream.writeInt(fa.length);
          for(int j=0; j <fa.length; j++) sendStream.writeFloat(fa[j]);
        }
      }
      else
      {
        DataInputStream dis=new DataInputStream(new BufferedInputStream
                   (new FileInputStream(new File(cache_dir,t.getCacheName()))));
        // The buffer is sized by available(), which for this file stream gives the bytes left in
        // the file.
        byte[] ba= new byte[dis.available()]; dis.readFully(ba); dis.close();
    
        sendStream.writeInt(1);
        sendStream.writeInt(ba.length);
        sendStream.write(ba, 0, ba.length);
      }

      sendStream.close();
      clntSock.close();

    }
    catch(Exception e)
    {
      if( DEBUG) e.printStackTrace();
    }
  }

  /**
   * Writes VOLUME_IMAGE_FEED, the viewer and dataset ids, the current VolumeFilter parameters with
   * their count, and then the image bytes. No length precedes the image; every caller in this
   * class passes a 196608-byte buffer.
   */
  private void sendVolumeImage(Collaborator c, DataSetBrief brief, 
                               long vid, byte[] imageBytes)
  {
    Socket clntSock= null;
    DataOutputStream sendStream= null;

    brief.setViewerID(vid);

    try
    {
      clntSock= new Socket(c.host_addr, c.port_number);
      sendStream = new DataOutputStream(clntSock.getOutputStream());
      sendStream.writeInt(SV2Protocol.VOLUME_IMAGE_FEED);
      sendStream.writeLong(vid);
      sendStream.writeLong(brief.getID());

      // viewing parameters, then the image
      double[] arg= VolumeFilter.getVariables();
      sendStream.writeInt(arg.length);
      for(int i=0; i <arg.length; i++) sendStream.writeDouble(arg[i]);
      sendStream.write(imageBytes, 0, imageBytes.length);

      sendStream.close();
      clntSock.close();
    }
    catch(Exception e)
    {
      if( DEBUG) e.printStackTrace();
    }
  }

  /**
   * Renders one volume image per value in vrange and then sends them all to every collaborator in
   * one VOLUME_IMAGE_BULK message each. With opr 0, parameter 3 sweeps and parameter 4 stays at
   * fix; otherwise the roles swap. Example: opr 0, fix 30 and vrange {0, 45, 90} render three
   * images with parameter 3 at 0, 45 and 90 and parameter 4 at 30.
   */
  public void volumeBulkCompute(DataSetBrief s, long vid,
                              int opr, double fix, double[] vrange)
  {
    if(s== null) return;
    TimeData3D data= (TimeData3D)s.getDataSet()[0].getTimeData(0);

    // compute one image per value in vrange
    double[] arg= VolumeFilter.getVariables();
    byte[][] images= new byte[vrange.length][196608];
    String cacheDirectory= cache_dir.getAbsolutePath();
    if(!cacheDirectory.endsWith(File.separator))
      cacheDirectory+= (File.separator+s.getID());
    for(int k=0; k<vrange.length; k++)
    {
      if(opr==0) {arg[3]= vrange[k]; arg[4]=fix;}
      else {arg[3]= fix; arg[4]=vrange[k];}
      // The sweep changes VolumeFilter's stored parameters, so after the call they keep the last
      // image's values.
      VolumeFilter.setVariables(arg);
      byte[] imageBytes= new byte[196608];
      int result= VolumeFilter.executeFilter(cacheDirectory, imageBytes);
      System.out.println("Volume image computing: "+k+" out of "+vrange.length);
      if(result==0) images[k]= imageBytes;
      else {System.out.println("Volume computation error..."); return;}
    }

    // broadcasting to collaborators
    for(int h=0; h< collabVector.size(); h++)
    {
      Collaborator c= (Collaborator)collabVector.elementAt(h);

	  Socket clntSock= null;
	  DataOutputStream sendStream= null;
	
	  s.setViewerID(vid);
	
	  try
	  {
	    clntSock= new Socket(c.host_addr, c.port_number);
	    sendStream = new DataOutputStream(clntSock.getOutputStream());
	    sendStream.writeInt(SV2Protocol.VOLUME_IMAGE_BULK);
	    sendStream.writeLong(vid);
	    sendStream.writeLong(s.getID());
	    // the sweep: its mode and fixed angle, so that every client plays the same frames
	    sendStream.writeInt(opr);
	    sendStream.writeDouble(fix);

        sendStream.writeInt(vrange.length);

        for(int i=0; i<vrange.length; i++)
        {
          // parameters of this image
          double[] arg1= new double[arg.length];
          System.arraycopy(arg, 0, arg1, 0, arg.length);  // copy
          if(opr==0) arg1[3]= vrange[i];
          else arg1[4]= vrange[i];
          sendStream.writeInt(arg1.length);
          for(int j=0; j <arg1.length; j++) sendStream.writeDouble(arg1[j]);
          sendStream.write(images[i], 0, images[i].length);
        }
  
	    sendStream.close();
	    clntSock.close();
	  }
	  catch(Exception e)
	  {
	    if( DEBUG) e.printStackTrace();
	  }
    }
  }

  /**
   * Renders one volume image from the five viewing parameters, in order rx, ry, qz, ppx, ppy. On
   * success it is sent to every collaborator when m is 1, otherwise only to owner cid if the
   * brief's viewer id is positive; a non-positive viewer id gets ACCESS_DENIED. A nonzero filter
   * result only prints an error.
   */
  public void volumeCompute(DataSetBrief s, long vid, long cid,
                    double rx, double ry, double qz, double ppx, double ppy,
                    byte m)
  {
    if(s== null) return;
    TimeData3D data= (TimeData3D)s.getDataSet()[0].getTimeData(0);

    double[] arg= new double[5];
    arg[0]=rx; arg[1]=ry; arg[2]=qz; arg[3]=ppx; arg[4]=ppy;
 
    VolumeFilter.setVariables(arg);
    byte[] imageBytes= new byte[196608];
    String cacheDirectory= cache_dir.getAbsolutePath();
    if(!cacheDirectory.endsWith(File.separator))
      cacheDirectory+= (File.separator+s.getID());
    int result= VolumeFilter.executeFilter(cacheDirectory, imageBytes);

    if(result==0)
    {
      if(m==1)
      {
        for(int i=0; i< collabVector.size(); i++)
          sendVolumeImage((Collaborator)collabVector.elementAt(i), 
                           s, vid, imageBytes);
      }
      else
      {
        if(s.getViewerID()>0)
        {
          // check out the owner of this dataset
          for(int i=0; i< collabVector.size(); i++)
          {
            Collaborator c= (Collaborator)collabVector.elementAt(i);
            if(cid==c.id)
            {sendVolumeImage(c, s, vid, imageBytes); break;}
          }
        }
        else
        {
          // only owner can compute his/her own dataset
          sendExceptionMsg(cid, SV2Protocol.ACCESS_DENIED);
        }
      }
    }
    else System.out.println("Volume image calculation error.");
  }

  /**
   * Address, port, mode and master flag of one connected client; the id is its creation time in
   * milliseconds, which callers use to find it again.
   */
  class Collaborator
  {
    long	id;
    InetAddress host_addr;
    int port_number;
    int collab_mode;

    boolean isMaster;
    long machine_power = 0;
    long comm_power    = 0;
    long overall_level = 0;

    Collaborator(InetAddress addr, int port, int _collab_mode, boolean master)
    {
      id= System.currentTimeMillis();
      host_addr = addr;
      port_number = port;
      collab_mode = _collab_mode;
      isMaster = master;
    }
  }
}
