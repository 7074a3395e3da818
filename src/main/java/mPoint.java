/*
 * Base for movable shapes that hold a position, per-axis step sizes, a color and a list of text
 * commands loaded from command.dat. commandMove plays that list in a loop, one line per call,
 * shifting the position by the step sizes according to the direction words the line contains.
 * Subclasses supply boundary checking, drawing and hit testing.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.RandomAccessFile;
import java.util.Vector;

public abstract class mPoint {

    protected int x, y, dx, dy;
    protected Color color;

    private Vector moveList;
    private int currentStep;

    public mPoint(int x, int y) {
	this.x = x;
	this.y = y;
	dx = 1;
	dy = 1;
	color = Color.black;

	currentStep = 0;
	moveList = new Vector(5, 5);
	// Every instance reads command.dat again. If reading fails the list stays empty, and
	// commandMove leaves the shape where it is.
	readFile("command.dat");
    }

    public int getX() {
	return x;
    }

    public int getY() {
	return y;
    }

    public void setPoint(int x, int y) {
	this.x = x;
	this.y = y;
    }

    public void setDelta(int dx, int dy) {
	this.dx = dx;
	this.dy = dy;
    }

    public Color getColor() {
	return color;
    }

    public void setColor(Color color) {
	this.color = color;
    }

    /**
     * Moves by the step sizes directly and ignores the command list.
     */
    public void move() {
	x += dx;
	y += dy;
    }

    public void commandMove() {
	if (moveList.isEmpty()) return;
	// Any command line may hold several words, which combine. For example, with dx=10 and dy=5,
	// "up left" moves (100,100) to (90,95), and "up down" leaves y unchanged.
	String step = (String) moveList.elementAt(currentStep);
	if (step.indexOf("up") != -1) y -= dy;
	if (step.indexOf("down") != -1) y += dy;
	if (step.indexOf("left") != -1) x -= dx;
	if (step.indexOf("right") != -1) x += dx;
	currentStep++;
	// Wraps back to the first line so the list repeats forever.
	if (currentStep == moveList.size() )
	    currentStep = 0;
    }

    public void readFile(String fileName) {
	try {
	    RandomAccessFile datFile = new RandomAccessFile(fileName, "r");
	    String s = null;
	    while((s = datFile.readLine()) != null){
		// Appends lines, so a second call on the same list repeats the file's commands after the
		// first ones.
		moveList.addElement(s);
	    }
	    datFile.close();
	}catch(Exception e) {
	    e.printStackTrace();
	}
    }

    public abstract void checkBoundary(Rectangle r);

    public abstract void paint(Graphics g);

    public abstract boolean isInside(int x, int y);

}
