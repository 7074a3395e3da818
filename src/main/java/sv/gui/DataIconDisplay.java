/*
 * Shows data-set briefs as clickable icons in one of three layouts: a grid of large icons, a
 * vertical list of small icons, or a detail page for one item with prev/next buttons. Each brief
 * is wrapped in an inner DataIcon that holds its list index and its drawn position. paint draws
 * everything into an off-screen image sized by adjustScrollBar, then copies it shifted up by the
 * scroll bar's value. The mouse handlers add that same offset to the pointer's y, so hit tests run
 * in buffer coordinates. Selection is kept as currentIconPos, an index into iconVec.
 */
package sv.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.ImageObserver;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollBar;

import sv.data.DataSetBrief;
import sv.engine.SV2Action;
import sv.engine.SV2Engine;

public class DataIconDisplay extends JComponent implements AdjustmentListener
{
    SV2Engine engine;
    JScrollBar scroller;
    /**
     * Pixel offset of the visible window into the off-screen buffer, copied from the scroll bar
     * and added to every mouse y.
     */
    int scrollValue = 0;
    /**
     * These view codes are local; changeView maps SV2Action's codes onto them.
     */
    final static int LARGE_ICON_VIEW = 0;
    final static int SMALL_ICON_VIEW = 1;
    final static int DETAIL_VIEW = 2;
    /**
     * ICON_WIDTH and ICON_HEIGHT are the large-view grid cell, STRING_OFFSET is the label baseline
     * below an icon's top, and SMALL_ICON_GAP is the row height in small view.
     */
    int ICON_WIDTH = 80, ICON_HEIGHT = 80, STRING_OFFSET = 60,
	SMALL_ICON_GAP = 25;
    /**
     * Top-left of the icon area; in detail view its y is also the top of the prev/next buttons.
     */
    Point START_ICON = new Point(150, 60);
    int displayOption = LARGE_ICON_VIEW;

    Graphics offScrGc;
    Image offScrImage;
    /**
     * offScrSize is the buffer size, scrSize is the component size read at each paint, and
     * oldScrSize is compared against scrSize in paint to decide whether to rebuild the buffer.
     */
    Dimension offScrSize;
    Dimension oldScrSize;
    Dimension scrSize;

    /**
     * Each rank array holds the small-view image at 0, the large image at 1 and the highlighted
     * large image at 2; prevImg and nextImg hold a grey image at 0 and an active one at 1.
     */
    Image r1_img[], r2_img[], r3_img[], r4_img[], nextImg[], prevImg[];
    Image lineImg, titleImg, logoImg;

    /**
     * DataIcons in display order; each icon's index must equal its position, because layout and
     * the detail view's first/last checks use index.
     */
    Vector iconVec;
    /**
     * -1 means nothing is selected.
     */
    int currentIconPos = -1;
    /**
     * Grid shape computed by adjustScrollBar for large view; DataIcon.paint uses large_icon_col to
     * place icons.
     */
    int large_icon_col, large_icon_row;
    /**
     * When set, the next icon clicked in an icon view is passed to the merge action and the flag
     * clears.
     */
    boolean mergeOption = false;

    public DataIconDisplay(SV2Engine engine, JScrollBar scroller)
    {
	this.engine = engine;
	this.scroller = scroller;
	// Registering here means any scroll bar move updates scrollValue and repaints.
	this.scroller.addAdjustmentListener(this);

	offScrSize = new Dimension();
	oldScrSize = new Dimension();
	scrSize = new Dimension();
	iconVec = new Vector();
	loadImages();
	addMouseHandle();
    }

    public void addBriefInfo(DataSetBrief brief)
    {
	// The current size becomes the new icon's index, keeping index equal to position.
	int size = iconVec.size();
	if (size == 0)
	    engine.getGUI().updateMIs(1, true);

	iconVec.addElement(new DataIcon(brief, size)); 
	engine.getGUI().validate();
	// Rebuilds the buffer so a new grid row or list row gets room and the scroll range grows.
	adjustScrollBar();
	engine.getGUI().message("Added data information: "+brief.getDataName(), 
				false);
	repaint();
    }

    private void addMouseHandle()
    {
	this.addMouseListener(new MouseAdapter() 
	    {
	      public void mousePressed(MouseEvent event)
	      { 
		DataIcon icon;
		// Shifting y by scrollValue puts the hit test in the same coordinates icons were drawn in.
		int x = event.getX(), y = event.getY() + scrollValue;
		int width = scrSize.width;

		if(displayOption != DETAIL_VIEW)
		{		
		    // Every press in an icon view clears the selection first, so a click on empty space
		    // deselects and turns menu group 2 off.
		    currentIconPos =-1;
		    engine.getGUI().updateMIs(2, false);
		    for(int i=0; i<iconVec.size(); i++)
		    {
			icon = (DataIcon)iconVec.elementAt(i);

			if(icon.contains(x, y))
			{
			    currentIconPos = i;
			    engine.getGUI().updateMIs(2, 
						      true);
			    // A popup trigger passes the unshifted component coordinates and returns before
			    // repaint, leaving the new selection to the next paint.
			    if (event.isPopupTrigger())
			    {
				engine.getGUI().popupTriggered(event.getComponent(),
						      event.getX(), 
						      event.getY(), 
						      icon.brief);
				return;
			    }
			    else if (mergeOption)
			    {
				SV2Engine.vmanager.mergeAction(icon.brief);
				mergeOption = false;
			    }
			    // Stops at the first hit, so overlapping icons select the lowest index.
			    break;			
			}
		    }		
		}
		else
		{
		    // Prev Hit 
		    if(currentIconPos >0 &&
		       x>width-230 && 
		       x<width-110 && 
		       y>START_ICON.y && 
		       y<START_ICON.y+33) 
			currentIconPos--;
		    // Next Hit
		    if(currentIconPos<iconVec.size()-1 &&
		       x>width-100 && 
		       x<width-10 && 
		       y>START_ICON.y && 
		       y<START_ICON.y+33) 
			currentIconPos++;
		}	
		repaint();
	      }

	      public void mouseReleased(MouseEvent event)
	      {
		int x = event.getX();
		int y = event.getY() + scrollValue;
		// Go to Home page
		if(x>5 &&
		   x<100 && 
		   y>190 && 
		   y<205) 
		{
		    System.out.println("Go to home page, skip it right now.");
		}
		
	      }
	    }
	    ); 

	addMouseMotionListener( new MouseMotionAdapter()
	    {
		public void mouseMoved(MouseEvent event)
		{
		    DataIcon icon;
		    int x = event.getX();
		    int y = event.getY() + scrollValue;
		    // Home page link area
		    if(x>5 &&
		       x<100 && 
		       y>190 && 
		       y<205) 
			setCursor(new Cursor(Cursor.HAND_CURSOR));
		    
		    else
		    {

		    if(displayOption != DETAIL_VIEW)
		    {
			for(int i=0; i<iconVec.size(); i++)
			{
			    icon = (DataIcon)iconVec.elementAt(i);
			    if(icon.contains(x, y))
			    {
				setCursor(new Cursor(Cursor.HAND_CURSOR));
				return;
			    }
			}
		    }
		    else // Full view option
		    {
			int width = scrSize.width;
			// Prev Hit 
			if(currentIconPos >0 &&
			   x>width-230 && 
			   x<width-110 && 
			   y>START_ICON.y && 
			   y<START_ICON.y+33) 
			{
			    setCursor(new Cursor(Cursor.HAND_CURSOR));
			    return;
			}
			// Next Hit
			if(currentIconPos<iconVec.size()-1 &&
			   x>width-100 && 
			   x<width-10 && 
			   y>START_ICON.y && 
			   y<START_ICON.y+33) 
			{
			    setCursor(new Cursor(Cursor.HAND_CURSOR));
			    return;
			}		    
		    }	    
		    // Reached when nothing under the pointer is active.
		    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		    }
		}
	    });
    }

    /**
     * Each call creates a new buffer for the current view and size, and shows the scroll bar only
     * when that buffer is taller than the component.
     */
    private void adjustScrollBar()
    {
      if(displayOption == LARGE_ICON_VIEW)
      {      
	// Columns come from the width left after a 180-pixel margin, and rows are count / columns + 1,
	// so a width of 580 gives 5 columns and 12 icons give 12/5+1 = 3 rows, or 60+3*80 = 300 pixels
	// of buffer height. A width under 260 still gives one column.
	large_icon_col = Math.max(1, (scrSize.width-180) / ICON_WIDTH);
	large_icon_row = iconVec.size() / large_icon_col + 1;
	int width = scrSize.width;
	int height = START_ICON.y+large_icon_row*ICON_HEIGHT;
	// height should be bigger than scrSize.height to 
	// keep left frame size stable
	if (height<scrSize.height)
	    height = scrSize.height;
		
	offScrSize = new Dimension(width, height);
	offScrImage  = createImage(offScrSize.width, offScrSize.height);
	offScrGc    = offScrImage.getGraphics();

	if(offScrSize.height > scrSize.height)
	{
	  // The maximum is the buffer height and the visible amount is the screen height, so scroll
	  // values run from 0 to their difference.
	  scroller.setMaximum(offScrSize.height);
	  scroller.setVisibleAmount(scrSize.height);
	  scroller.setUnitIncrement(10);
	  scroller.setBlockIncrement(ICON_HEIGHT);
	  scroller.setVisible(true);	
	}
	else	// Hide the scroll bar
	{
	  // Without scrolling, the offset is reset so the buffer draws from its top.
	  scrollValue = 0;
	  scroller.setValue(0);
	  scroller.setVisible(false);	  
	}
	Enumeration em = iconVec.elements();
	DataIcon icon;
	while(em.hasMoreElements())
	{
	    icon = (DataIcon)em.nextElement();	
	    // The column count may have changed, so every large icon recomputes its cached x and y on
	    // its next paint.
	    icon.invalidate = true;
	}
      }
      else if(displayOption == SMALL_ICON_VIEW)
      {
	int width = scrSize.width;
	// One row per icon, so 10 icons need 60+10*25 = 310 pixels. No invalidation is needed because
	// small-view positions are recomputed on every paint.
	int height = START_ICON.y+iconVec.size()*SMALL_ICON_GAP;
	// height should bigger than scrSize.height to 
	// keep left frame size stable
	if (height<scrSize.height)
	    height = scrSize.height;
		
	offScrSize = new Dimension(width, height);
	offScrImage  = createImage(offScrSize.width, offScrSize.height);
	offScrGc    = offScrImage.getGraphics();

	if(offScrSize.height > scrSize.height)
	{
	  scroller.setMaximum(offScrSize.height);
	  scroller.setVisibleAmount(scrSize.height);
	  scroller.setUnitIncrement(10);
	  scroller.setBlockIncrement(ICON_HEIGHT);
	  scroller.setVisible(true);	
	}
	else	// Hide the scroll bar
	{
	  scrollValue = 0;
	  scroller.setValue(0);
	  scroller.setVisible(false);	  
	}
      }    
      else if(displayOption == DETAIL_VIEW)
      {
	offScrSize = new Dimension(scrSize.width, scrSize.height);
	offScrImage  = createImage(scrSize.width, scrSize.height);
	offScrGc    = offScrImage.getGraphics();
	// Detail view draws one screen-sized page, so no scrolling is offered and the offset returns
	// to 0.
	scrollValue = 0;
	scroller.setValue(0);
	if(scroller.isVisible())scroller.setVisible(false);
      }
    }

    public void adjustmentValueChanged(AdjustmentEvent event)
    {
      // Reacts only to its own scroll bar.
      if (event.getAdjustable() == scroller)
      {
	scrollValue = scroller.getValue();
	repaint();
      }
    }

    public void changeView(int option)
    {
	// Any option other than the two icon codes selects detail view. Menu group 2 is enabled
	// because detail view always shows an item.
	if(option == SV2Action.LARGE_ICON_VIEW)
	    displayOption = LARGE_ICON_VIEW;
	else if(option == SV2Action.SMALL_ICON_VIEW)
	    displayOption = SMALL_ICON_VIEW; 
	else
	{
	    engine.getGUI().updateMIs(2, true);
	    displayOption = DETAIL_VIEW;
	}	    

	engine.getGUI().validate();
	adjustScrollBar();
	repaint();
    }

    public void deleteDataIcon(DataSetBrief brief)
    {
	DataIcon icon;
	boolean deleted = false;
	String name = brief.getDataName();

	Enumeration em = iconVec.elements();
	while(em.hasMoreElements())
	{
	    icon = (DataIcon)em.nextElement();
	    // Matches by ID, not object identity. The break is needed both to remove only the first
	    // match and to stop enumerating a Vector that was just changed.
	    if(icon.brief.getID() == brief.getID())
	    {
		iconVec.removeElement(icon);
		icon.brief.setClear();
		deleted = true;
		break;
	    }
	}
	if(deleted == false)
	    engine.getGUI().message("Data set deletion error.", true);

	if(iconVec.size() > 0)
	{
	    // Rewraps the remaining briefs with fresh indices 0..n-1, restoring index == position and
	    // marking every icon for relayout.
	    DataIcon bufIcon[] =  new DataIcon[iconVec.size()];
	    iconVec.copyInto(bufIcon);
	    iconVec.removeAllElements();
	    for(int i=0; i<bufIcon.length; i++)
	    {
		iconVec.addElement(new DataIcon(bufIcon[i].brief, i));
	    }
	}
	// Deletion always drops the selection, since old positions have shifted.
	currentIconPos = -1;
	// The icon-view items stay on while icons remain.
	engine.getGUI().updateMIs(1, iconVec.size() > 0);
	engine.getGUI().updateMIs(2, false);
	engine.getGUI().validate();
	adjustScrollBar();
	engine.getGUI().message("Deleted data set: "+name, false);
	repaint();
    }

    private void drawIcons()
    {
	DataIcon icon;
	offScrGc.setColor(Color.black);

	// An empty list draws nothing, which also keeps the detail branch from indexing an empty
	// Vector.
	if (iconVec.size()<1)
	    return;

	if(displayOption != DETAIL_VIEW)
	{
	    for(int i=0; i<iconVec.size(); i++)
	    {
		icon = (DataIcon)iconVec.elementAt(i);
		if(currentIconPos == i)
		    icon.paint(true, this);
		else 
		    icon.paint(false, this);
	    }
	}
	else // Full brief information
	{
	    // Detail view needs an item, so no selection is turned into the first icon. This runs
	    // before drawLefts, so the left panel shows the same item.
	    if(currentIconPos < 0)currentIconPos = 0;
	    icon = (DataIcon)iconVec.elementAt(currentIconPos);
	    icon.paint(true, this);
	}
    }

    private void drawLefts()
    {
	offScrGc.setColor(Color.black);
	if(currentIconPos<0)
	{
	    offScrGc.setFont(new Font("TimesRoman", Font.BOLD, 12));
	    offScrGc.drawString("No selected icon", 5, 140);
	    offScrGc.setFont(new Font("TimesRoman", Font.PLAIN, 12));
	    offScrGc.drawString("No data information", 5, 155);
	}
	else
	{
	    DataIcon icon = (DataIcon)iconVec.elementAt(currentIconPos);
	    String name = icon.brief.getDataName();
	    // Long names are cut to 18 characters plus "...", so a 25-character name prints as 21
	    // characters.
	    if(name.length() > 20)
		name = name.substring(0, 18)+"...";
	    String time = String.valueOf(icon.brief.getNoOfTime())+" time steps";
	    String size = String.valueOf(icon.brief.getDataSize())+" bytes";

	    offScrGc.setFont(new Font("TimesRoman", Font.BOLD, 12));
	    offScrGc.drawString(name, 5, 140);
	    offScrGc.setFont(new Font("TimesRoman", Font.PLAIN, 12));
	    offScrGc.drawString(time, 5, 155);
	    offScrGc.drawString(size, 5, 170);    
	}
	
	offScrGc.setColor(Color.red);
	FontMetrics fm = offScrGc.getFontMetrics();
	String home = "sv2 Home Page";
	offScrGc.drawString(home, 5, 200);
	// The underline's length comes from the current font so it matches the link text width.
	int len = fm.stringWidth(home);
	offScrGc.drawLine(5, 200, 5+len, 200);
    }
    
    /**
     * Linear search by ID; returns null when no icon matches.
     */
    public DataSetBrief getDataSetBrief(long id)
    {
	DataIcon icon;

	Enumeration em = iconVec.elements();
	while(em.hasMoreElements())
	{
	    icon = (DataIcon)em.nextElement();
	    if(icon.brief.getID() == id) return icon.brief;
	}
	return null;
    }
    /**
     * Returns the first brief with an equal name, or null.
     */
    public DataSetBrief getDataSetBriefByName(String dataName)
    {
	DataIcon icon;

	Enumeration em = iconVec.elements();
	while(em.hasMoreElements())
	{
	    icon = (DataIcon)em.nextElement();
	    if(icon.brief.getDataName().equals(dataName)) return icon.brief;
	}
	return null;
    }

    public DataSetBrief getSelectedData()
    {
	DataIcon icon;

	// Returns null when nothing is selected.
	if(currentIconPos <0)return null;
	icon = (DataIcon)iconVec.elementAt(currentIconPos);	
	return icon.brief;
    }

    private void loadImages()
    {
	// Images are resolved relative to this class's package on the classpath.
	Class paintClass = getClass();

        lineImg = new ImageIcon(paintClass.getResource(
                                "images/line.gif")).getImage();
        titleImg = new ImageIcon(paintClass.getResource(
                                "images/title.gif")).getImage();
        logoImg = new ImageIcon(paintClass.getResource(
                                "images/logo.gif")).getImage();

        r1_img = new Image[3];
        r1_img[0] = new ImageIcon(paintClass.getResource(
                                "images/rank1_small.gif")).getImage();
        r1_img[1] = new ImageIcon(paintClass.getResource(
                                "images/rank1.gif")).getImage();
        r1_img[2] = new ImageIcon(paintClass.getResource(
                                "images/rank1_on.gif")).getImage();
        r2_img = new Image[3];
        r2_img[0] = new ImageIcon(paintClass.getResource(
                                "images/rank2_small.gif")).getImage();
        r2_img[1] = new ImageIcon(paintClass.getResource(
                                "images/rank2.gif")).getImage();
        r2_img[2] = new ImageIcon(paintClass.getResource(
                                "images/rank2_on.gif")).getImage();
        r3_img = new Image[3];
        r3_img[0] = new ImageIcon(paintClass.getResource(
                                "images/rank3_small.gif")).getImage();
        r3_img[1] = new ImageIcon(paintClass.getResource(
                                "images/rank3.gif")).getImage();
        r3_img[2] = new ImageIcon(paintClass.getResource(
                                "images/rank3_on.gif")).getImage();
        r4_img = new Image[3];
        r4_img[0] = new ImageIcon(paintClass.getResource(
                                "images/rank4.gif")).getImage();
        r4_img[1] = new ImageIcon(paintClass.getResource(
                                "images/jin_rank4.gif")).getImage();
        r4_img[2] = new ImageIcon(paintClass.getResource(
                                "images/jin_rank4_on.gif")).getImage();

        prevImg = new Image[2];
        prevImg[0] = new ImageIcon(paintClass.getResource(
                                "images/prev_grey.gif")).getImage();
        prevImg[1] = new ImageIcon(paintClass.getResource(
                                "images/prev.gif")).getImage();
        nextImg = new Image[2];
        nextImg[0] = new ImageIcon(paintClass.getResource(
                                "images/next_grey.gif")).getImage();
        nextImg[1] = new ImageIcon(paintClass.getResource(
                                "images/next.gif")).getImage();
    }

    public void paint(Graphics g)
    {
	scrSize = getSize();

	// The buffer is rebuilt on the first paint or whenever the component size differs from
	// oldScrSize.
	if(offScrImage == null || 
	   scrSize.width != oldScrSize.width ||
	   scrSize.height != oldScrSize.height)
	    adjustScrollBar();
	
	if(offScrImage == null) 	
	    return;
		
	offScrGc.setColor(Color.white); 
	offScrGc.fillRect(0, 0, offScrSize.width, offScrSize.height);	
		
	// Draw background image
	offScrGc.drawImage(logoImg, 2, 2, this);
	offScrGc.drawImage(titleImg, 120, 10, this);
	offScrGc.drawImage(lineImg, 96, 45, this);
    
	drawIcons();
	drawLefts();

	// Drawing at -scrollValue puts buffer row scrollValue at the component's top edge.
	g.drawImage(offScrImage, 0, -scrollValue, this);	
    }

    public void setMergeOption(boolean option)
    {
	mergeOption = option;
    }

    public void update(Graphics g)
    {
	// Skips the default background clear, since paint covers the area from the buffer.
	paint(g);
    }

    /**
     * Wraps one brief. In large view x and y are cached until invalidate is set; small view
     * recomputes them on each paint.
     */
    class DataIcon 
    {
	DataSetBrief brief;

	int index;
	int x, y;
	boolean invalidate = true;

	DataIcon(DataSetBrief brief, int index)
	{
	    this.brief = brief;
	    this.index = index;
	}

	/**
	 * Uses strict bounds in buffer coordinates: large view tests an ICON_WIDTH by ICON_HEIGHT
	 * cell, small view a 250-pixel-wide row SMALL_ICON_GAP tall. Detail view always returns false.
	 */
	boolean contains(int ix, int iy)
	{
	    if(displayOption == LARGE_ICON_VIEW)
	    {
		if( ix > x && 
		    ix < x+ICON_WIDTH && 
		    iy > y && 
		    iy < y+ICON_HEIGHT)
		    return true;
	    }
	    else
		if( displayOption == SMALL_ICON_VIEW &&
		    iy > y && 
		    iy < y+SMALL_ICON_GAP && 
		    ix > x && 
		    ix < x+250)
		    return true;
	    return false;
	}

	void paint(boolean flag, ImageObserver obs)
	{	  
	  Image img = null;

	    if(displayOption == LARGE_ICON_VIEW)
	    {		 
	      if(invalidate == true)
	      {
		  // With 5 columns, index 7 lands at row 1, col 2, so x = 150+2*80 = 310 and y = 60+80 =
		  // 140.
		  int row = index/large_icon_col;
		  int col = index%large_icon_col;

		  x = START_ICON.x+col*ICON_WIDTH;
		  y = START_ICON.y+row*ICON_HEIGHT;
		  invalidate = false;
	      }	       

	      // Ranks 1, 2 and 4 have their own images; any other rank, including 3, uses the rank-3
	      // images.
	      int rank = brief.getRank();
	      if( rank == 1 && flag == false)        	  img = r1_img[1];
	      else if(rank == 1 && flag == true)   	  img = r1_img[2];
	      else if(rank ==2 && flag == false) 	  img = r2_img[1];
	      else if(rank ==2 && flag == true)   	  img = r2_img[2];
	      else if(rank ==4 && flag == false)          img = r4_img[1];
	      else if(rank ==4 && flag == true)           img = r4_img[2];
	      else if(rank ==3 && flag == false)          img = r3_img[1];
	      else                                        img = r3_img[2];
	      
	      offScrGc.drawImage(img, x, y, obs);

	      String name = brief.getDataName();
	      // Labels over 12 characters become their first 10 plus "...".
	      if(name.length() > 12)
		  name = name.substring(0, 10)+"...";

	      FontMetrics fm = offScrGc.getFontMetrics();
	      int wd = fm.stringWidth(name);
	      int startx;
	      
	      // Centres the label within 58 pixels: a 40-pixel label starts at x+9, while wider labels
	      // start at x.
	      if(wd < 58)
		  startx = x+(58-wd)/2;
	      else
		  startx = x;

	      if( flag == true)
	      {
		  offScrGc.setColor(Color.blue);
		  // The highlight box spans y+48 to y+65, behind the baseline at y+60.
		  offScrGc.fillRect(startx-5, y+48, wd+10, 17);
		  offScrGc.setColor(Color.white);
	      }
	      else
	      {
		  offScrGc.setColor(Color.black);
	      }
	      offScrGc.drawString(name, startx, y+STRING_OFFSET);
	    }
	    else if(displayOption == SMALL_ICON_VIEW)
	    {
		int rank = brief.getRank();	   
		if(rank ==1) img = r1_img[0];
		else if(rank ==2) img = r2_img[0];
		else if(rank ==4) img = r4_img[0];
		else  img = r3_img[0];

		x =START_ICON.x;
		// Position follows the index directly, so index 3 sits at y = 60+3*25 = 135.
		y =START_ICON.y+index*SMALL_ICON_GAP;
		offScrGc.drawImage(img, x, y, obs);
		
		String name = brief.getDataName();
		FontMetrics fm = offScrGc.getFontMetrics();
		int wd = fm.stringWidth(name);
		if(flag == true)
		{ 
		    offScrGc.setColor(Color.blue);
		    offScrGc.fillRect(x+20, y-3, wd+25, 17);
		    offScrGc.setColor(Color.white);
		}
		else
		{
		    offScrGc.setColor(Color.black); 
		}
		offScrGc.drawString(name, x+22, y+10);
	    }
	    else if(displayOption == DETAIL_VIEW)
	    {
		int rank = brief.getRank();	   
		if(rank == 1) img = r1_img[0];
		else if(rank == 2) img = r2_img[0];
		else if(rank == 4) img = r4_img[0];
		else img = r3_img[0];

	      offScrGc.drawImage(img, START_ICON.x, START_ICON.y+50, obs);
	      
	      // Draw prev and next image icon
	      if(index == 0)img = prevImg[0];
	      else img = prevImg[1];
	      offScrGc.drawImage(img, scrSize.width-230, START_ICON.y, obs);
	      if(index == iconVec.size()-1)img = nextImg[0];
	      else img = nextImg[1];
	      offScrGc.drawImage(img, scrSize.width-100, START_ICON.y, obs);

	      // Draw brief information
	      String name = brief.getDataName();

	      offScrGc.drawString(name, START_ICON.x+22, START_ICON.y+60);

	      name = "Rank            : "+String.valueOf(brief.getRank());
	      offScrGc.drawString(name, START_ICON.x+30, START_ICON.y+90);

	      name = "Total time steps: "+String.valueOf(brief.getNoOfTime());
	      offScrGc.drawString(name, START_ICON.x+30, START_ICON.y+110);
	    
	      name = "Total data Size : "+String.valueOf(brief.getDataSize())+" bytes";
	      offScrGc.drawString(name, START_ICON.x+30, START_ICON.y+130);
	    }

	}
    }
}
