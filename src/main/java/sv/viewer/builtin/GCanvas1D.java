/*
 * Draws the one-dimensional data sets for the frame's current time as a bar chart with axes, using
 * double buffering. paint gets the data set and value bounds from the frame and rebuilds the back
 * buffer on the first paint or a resize, through changeArea and createPDAGraphics. It then renders
 * bars into a plot image enlarged by the zoom factor and copies the panned window of that image
 * into dataArea. Axes and time text go on top before the whole buffer reaches the screen. Zoom and
 * pan live in Config1D: zooming-mode clicks scale by 1.5 and panning-mode drags shift the window.
 * doCanvasZoom and panCheck read dataArea and imgSize, so a paint must have laid them out first.
 */
package sv.viewer.builtin;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import sv.config.Config1D;
import sv.data.DataSet;
import sv.data.DataSetBrief;
import sv.data.TimeData1D;

/**
 * Mouse input arrives through this class's own listener methods, registered in the constructor;
 * what a click or drag does depends on mouseMode, which setMouseMode sets.
 */
public class GCanvas1D extends Canvas
                       implements MouseListener, MouseMotionListener {
    private GFrame1D            gframe;             // the frame the canvas belongs to
    private Config1D                      config;             // view configuration  

    /**
     * Re-read from the frame at every paint, then used by drawData and getClosestPoint.
     */
    private DataSetBrief    brief;
    /**
     * The size the buffers and dataArea were last laid out for; paint compares it with getSize()
     * to detect a resize.
     */
    protected Dimension     canvasSize;

    public static final int CLOSEST_POINT_MODE   = 1;
    public static final int DATA_AREA_RESIZE_MODE = 2;
    public static final int LABEL_MOVE_MODE      = 3;        // the label is being moved
    public static final int LEGEND_MOVE_MODE     = 4;        // the legend is being moved
    public static final int PANNING_MODE         = 5;        // the image is being panned
    public static final int ZOOMING_MODE         = 6;        // the image is being zoomed
    public static final int DRAWING_MODE         = 7;        // the image is being annotated

    /**
     * Only ZOOMING_MODE reacts to clicks and only PANNING_MODE to drags; the other modes leave
     * zoom and pan unchanged.
     */
    private int             mouseMode           = CLOSEST_POINT_MODE;

    /**
     * Canvas rectangle inside the margins for time, ticks and labels; the visible window of the
     * plot image is copied here.
     */
    private Rectangle       dataArea;

    /**
     * Last pointer position used for pan deltas; -1 while no button is held.
     */
    private int             clickX = -1;
    private int             clickY = -1;

    /**
     * World bounds of the data, refreshed from the frame at each paint; both the bar scaling and
     * the axis ranges derive from them.
     */
    private float           xmin, xmax, ymin, ymax;

    private boolean         drawClosest = false;
    private float[]         closest;

    private String          displayStr;     // display string
   
    private BufferedImage   offImg;         // back buffer image
    private BufferedImage   pdaImg;         // plot drawing area image
    private Graphics2D      g2;             // graphics context for back buffer image
    private Graphics2D      pdaG2;          // graphics context for plot drawing area image

    private boolean         userMinMax           = false;
    private Dimension       imgSize;        // the size of the plot drawing area,
                                            // including the area that is not currently
                                            // visible.
    private boolean         printing = false;
    /**
     * Page area in printer units, fitted to the canvas aspect ratio in paint.
     */
    private int             printwidth;    // area used for drawing during printing
    private int             printheight;

    /**
     * Draws axes and ticks; its bounds and value range are reset in drawMisc at every paint.
     */
    Axis axis;

    public GCanvas1D (GFrame1D gframe, Config1D config) {
        this.gframe = gframe;
        this.config = config;
        // A -1 size never equals getSize(), so the first paint always creates offImg and lays out
        // the data area.
        canvasSize = new Dimension(-1, -1);
        this.axis = new Axis();
        createKeyAdapter();
        addMouseListener(this);
        addMouseMotionListener(this);
    }
    /*------------------------------------------------------------------------------
     * changeArea method
     *------------------------------------------------------------------------------
     */
    public boolean changeArea() {
        // Recorded before the null check so paint's resize test uses the new size even when no
        // layout happens.
        canvasSize = getSize();

        Dimension d = canvasSize;
        if(offImg == null) return false;
        FontMetrics fm = g2.getFontMetrics();
        int a = fm.getHeight();         // a = height 
        int b = 20; // b = space for axis label
 
        // x,y,w,h :  x-> dataArea.x    y->dataArea.y , w->dataArea.width, h->dataArea.height           
        if (config.isTickMarkDraw()) {                  // leave space for major ticks and tick labels
           // With font height a = 15 on a 400x300 canvas, ticks plus labels give x 80, y 35, width
           // 300, height 210, leaving 20 pixels on the right and a+b+20 = 55 at the bottom.
           if (config.isLabelDraw())
              dataArea = new Rectangle(b+60,20+a,d.width-60-20-b,d.height-40-2*a-b);
           else
              dataArea = new Rectangle(60,20+a,d.width-60-20,d.height-40-2*a);
           // Tick drawing matches the wider 60-pixel left margin reserved for tick labels.
           axis.setTickMode(true);
        }
        else {
           // Without ticks the left margin shrinks to 20, plus b when an axis label is drawn.
           if (config.isLabelDraw())
              dataArea = new Rectangle(b+20,20+a,d.width-20-20-b,d.height-40-2*a-b);
           else
              dataArea = new Rectangle(20,20+a,d.width-20-20,d.height-40-2*a);
           axis.setTickMode(false);
        }

        config.isLegendDraw();

        // The plot image size is derived from dataArea, so it must be rebuilt after every layout
        // change.
        createPDAGraphics();
        return true;
    }
    /*-----------------------------------------------------------------------------
     * Key Adapter
     */
    private void createKeyAdapter() {
        addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent ke) {
            }
        });
    }
    /*-----------------------------------------------------------------------------
     * createPDAGraphics method
     *   
     * Create the graphics context used by the plot drawing algorithm and
     * set any rendering hints.
     */
    private void createPDAGraphics() {
        // With a 300x210 data area at zoom 1.5 this gives a 450x315 image, of which only the
        // panned window is visible. A canvas too small for the margins leaves no data area, and
        // no image is made for it; paint then draws no plot.
        if (dataArea.isEmpty()) return;
        imgSize = new Dimension(
            (int) (dataArea.width * config.getZoomFactor()),
            (int) (dataArea.height * config.getZoomFactor()));
        pdaImg = (BufferedImage) createImage(imgSize.width, imgSize.height);
        if (pdaImg != null)
            pdaG2 = pdaImg.createGraphics();
        pdaG2.setRenderingHint(RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY);
        
    }
    /*-------------------------------------------------------------------------
     * doCanvasPan  methods ...
     */
    public void doCanvasPan(int x, int y, int panX, int panY){
       System.out.println("do CanvasPanCheck   x: "+x+"  y:"+y);
       // Pan state supplied from outside replaces this canvas's click point and offsets as given,
       // without the bounds checks panCheck applies.
       clickX = x;
       clickY = y;
       config.setPanX(panX);
       config.setPanY(panY);
       repaint();
    }
    /**
     * Same steps as a zooming-mode click, but the factor is given directly and the frame is not
     * called back.
     */
    public void doCanvasZoom(float zoom){
       config.setZoomFactor(zoom); 
       createPDAGraphics();
       // Clamps the pan so the window's far edge stays inside the new image: image 450 wide, area
       // 300, panX 200 becomes 150.
       if (config.getPanX() + dataArea.width > imgSize.width)
           config.setPanX(imgSize.width - dataArea.width);
       if (config.getPanY() + dataArea.height > imgSize.height)
           config.setPanY(imgSize.height - dataArea.height);
       gframe.message("Zoom Factor: " + config.getZoomFactor(), false);                
       repaint();
     }
    /*----------------------------------------------------------------------------------
     * drawData method
     *-----------------------------------------------------------------------------------
     */
    private void drawData() {
        // Clear the image
        pdaG2.setColor(config.getBGColor());
        // The whole image is cleared, but only the clip window set in paint is actually touched.
        pdaG2.fillRect(0, 0, imgSize.width, imgSize.height);
        pdaG2.setColor(config.getFGColor());

        float XrangeWorld = xmax - xmin;
        float YrangeWorld = ymax - ymin;
        // A zero range, as when all values are equal, is replaced by 1 so the scale below stays
        // finite.
        if (XrangeWorld == 0) XrangeWorld = 1;
        if (YrangeWorld == 0) YrangeWorld = 1;

        // Pixels per world unit, so the full bounds span the whole zoomed image.
        float Xmagnyfy = (float) imgSize.width  / XrangeWorld;
        float Ymagnyfy = (float) imgSize.height / YrangeWorld;

        // Pixel offsets of the minimum x and y values
        int    ULX = (int)(xmin * Xmagnyfy);
        int    ULY = (int)(ymin * Ymagnyfy);

        // For each instance of the data set
        DataSet[] ds = brief.getDataSet();
        // Largest point count among the drawn time steps, reported in the status message.
        int maxPoints = 0;
        for (int i = 0; i < ds.length; i++) {
            int noOfTimes =  ds[i].getNoOfTimes();
            for (int t = 0; t < noOfTimes; t++) {
              // Per data set only the first time step whose absolute time equals the frame's
              // current time is drawn; the break below ends the scan.
              if ( ds[i].getTimeValue(t).getAbsTime() == gframe.getCurrent() ) {
                TimeData1D xydata = (TimeData1D)ds[i].getTimeData(t);
                int noOfPoints = xydata.getNoOfPoints();
                if (maxPoints < noOfPoints) maxPoints = noOfPoints;

                float[] xvals = xydata.getxArr();
                float[] yvals = xydata.getyArr();

                int[] xpix = new int[xvals.length];
                int[] ypix = new int[yvals.length];

                // With xmin 0, xmax 10 and width 450, the scale is 45 and x = 4 maps to 180. With
                // ymin 0, ymax 5 and height 315, the scale is 63 and y = 2 maps to 315 - 126 =
                // 189, so larger values rise toward row 0.
                for (int p = 0; p < xvals.length; p++) {
                  xpix[p] = ((int) (xvals[p] * Xmagnyfy)) - ULX;
                  // Flip y coordinate
                  ypix[p] =  (imgSize.height - (int)(yvals[p] * Ymagnyfy) + ULY);
                }

                // Draw the data
                int widthCanvas = 0;
                for (int p = 0; p < xvals.length; p++) {
                 // Cycle the bar colours
                  if (p % 5 == 0) pdaG2.setColor(Color.blue);
                  if (p % 5 == 1) pdaG2.setColor(Color.red);
                  if (p % 5 == 2) pdaG2.setColor(Color.magenta);
                  if (p % 5 == 3) pdaG2.setColor(Color.green);
                  if (p % 5 == 4) pdaG2.setColor(Color.yellow);

                  // Bars are placed by index, not by x value. Each bar is imgSize.width / point
                  // count wide (integer division), so 10 points on a 450 image give 45-pixel bars
                  // at 0, 45, 90 and so on.
                  int w = imgSize.width/  xvals.length;
                  // The bar runs from the point's row to 2 pixels past the image bottom, so every
                  // bar reaches the baseline.
                  int h = imgSize.height - (ypix[p] - 2);
                  if (p>0) widthCanvas = widthCanvas + w; 
                  pdaG2.fill3DRect(widthCanvas,ypix[p],w, h, true);
                  
                  // Connecting lines join the mapped points shifted left by half a bar width; the
                  // last point has no successor to join.
                  if (config.isConnectPoints() && p != xvals.length -1 )
                      pdaG2.drawLine(xpix[p]-w/2, ypix[p],  xpix[p + 1]-w/2, ypix[p + 1]);
                }
                 if (xydata.getDataType() == 1) {

                 } else if (xydata.getDataType() == 2) {

                 } else if (xydata.getDataType() == 3) {

                 } else if (xydata.getDataType() == 4) {

                 }
               break;
             }
           }
        }
        // Status shows the 1-based position of the current time among the frame's times and the
        // largest point count.
        gframe.message((gframe.getCurrentIndex()+1) + " / " + gframe.getDataSet().getNoOfTime() + 
                        "   ( " + maxPoints + "  points)",false);      
    }
    /*------------------------------------------------------------------------------------
     * drawMisc method
     *-------------------------------------------------------------------------------------
     */
    private void drawMisc() {

        // Axes and text are drawn on the back buffer in the foreground colour, over the plot
        // already copied in.
        g2.setColor(config.getFGColor());

        int    panX  = config.getPanX();
        int    panY  = config.getPanY();

        if ((imgSize.width > 0) && (imgSize.height > 0)) {

          // World units per plot-image pixel, used to turn the pan window back into the value
          // range the axis labels.
          float magX = (xmax - xmin) / imgSize.width;
          float magY = (ymax - ymin) / imgSize.height;
          
          axis.setAxisBounds(dataArea);
          // Y is flipped, so the window's top row panY maps to the upper bound. With ymin 0, ymax
          // 5, height 315, area height 210 and panY 50, the axis spans about 0.87 to 4.21.
          axis.setAxisMinMax(xmin + magX * panX,xmin + magX * (panX+dataArea.width),
                ymin + magY * (imgSize.height - panY - dataArea.height),
                ymin + magY * (imgSize.height - panY));
          
          axis.paint (g2);
        }

               
        // display current time
        if (config.isDisplayTimeMode()){
            FontMetrics fm = g2.getFontMetrics(g2.getFont());
            // The baseline sits one ascent below y 10 in the top margin.
            g2.drawString("Time: " + gframe.getCurrent(), 5, 10 + fm.getMaxAscent());
        }
        
    }
    /*------------------------------------------------------------------------------------
     * getClosestPoint method
     *-------------------------------------------------------------------------------------
     */
    protected float[] getClosestPoint(float Xvalue, float Yvalue) {

        // Each TimeData1D answer holds x, y and the distance, in that order.
        float closepoint[] = new float[3];
        // -1 marks that no candidate has been seen, so the first match is always taken.
        float min = -1;
        float[] closestPoint = new float[2];

        // For each instance of the data set
        DataSet[] ds = brief.getDataSet();
        for (int i = 0; i < ds.length; i++) {
            int noOfTimes =  ds[i].getNoOfTimes();
            // Unlike drawData, every time step matching the current time is considered, not only
            // the first.
            for (int t = 0; t < noOfTimes; t++) {

              // Check time
              if ( ds[i].getTimeValue(t).getAbsTime() != gframe.getCurrent() ) continue;
              else {   
                closepoint = ((TimeData1D) ds[i].getTimeData(t)).getClosestPoint(Xvalue,Yvalue);
                // Strict comparison keeps the earliest point on ties; if nothing matches, the
                // result stays 0, 0.
                if ( min < 0 || min > closepoint[2]) {
                  closestPoint[0] = closepoint[0];
                  closestPoint[1] = closepoint[1];
                  min = closepoint[2];
                }
              }
            }
        }
        // Only x and y are returned; the distance is dropped.
        return closestPoint;
    }
    /*------------------------------------------------------------------------------------
     * MouseListener methods ...
     *-----------------------------------------------------------------------------------
     */
    public void mouseClicked(MouseEvent e) {
        // Clicks in closest-point mode return before any repaint.
        if (mouseMode == CLOSEST_POINT_MODE) {
            return;
        } else if (mouseMode == ZOOMING_MODE) {
            float nextMag;
            float mag = config.getZoomFactor();
            if (e.isControlDown()) {
                // Unzoom is refused below 1.5: from 2.25, Ctrl-clicks give 1.5, then 1.0, then the
                // message; zooming in has no upper bound.
                if (mag < 1.5F) {
                    gframe.message(
                        "Already reached minimum unzoom level", true);
                    return;
                }
                nextMag = mag / 1.5F;
            } else
                nextMag = mag * 1.5F;
            // The frame is told the new factor before this canvas applies it to its own config.
            gframe.zoomCallBack(nextMag);
            config.setZoomFactor(nextMag);
            createPDAGraphics();
            // Same pan clamp as in doCanvasZoom, keeping the window inside the resized image.
            if (config.getPanX() + dataArea.width > imgSize.width)
                config.setPanX(imgSize.width - dataArea.width);
            if (config.getPanY() + dataArea.height > imgSize.height)
                config.setPanY(imgSize.height - dataArea.height);
            gframe.message("Zoom Factor: " + config.getZoomFactor(), false);
        }
        // Modes other than closest point reach this and repaint.
        repaint();
    }
    public void mousePressed(MouseEvent e) {
        // Start point for the drag deltas computed in panCheck.
        clickX = e.getX();
        clickY = e.getY();
    }
    public void mouseReleased(MouseEvent e) {
        int   x = e.getX();
        int   y = e.getY();
                
        // -1 marks that no button is held.
        clickX  = -1;
        clickY  = -1;
    }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }

    public void mouseDragged(MouseEvent e) {
        int   x = e.getX();
        int   y = e.getY();

        // Only panning changes state; the drawing, resize and move modes repaint without change,
        // and closest-point or zooming drags return without repainting.
        switch (mouseMode ) {
          case DRAWING_MODE:
          case DATA_AREA_RESIZE_MODE:
          case LEGEND_MOVE_MODE:
          case LABEL_MOVE_MODE:    
              break;
          case PANNING_MODE: 
              // On failure the click point is not advanced, so the next drag is measured from the
              // last accepted position.
              if (!panCheck(x, y)){
                  gframe.message(
                    "Can't pan further.", true);
                    return;  
              } 
              else {   
                  // After a successful check clickX and clickY hold the current pointer; they go
                  // to the frame with the new offsets.
                  gframe.panCallBack(clickX,clickY,config.getPanX(),config.getPanY());
                  break;
              }
              
            
          default:
            return;
        }

        repaint();
    }
    public void mouseMoved(MouseEvent e) {
    }
    /*------------------------------------------------------------------------------------
     * paint method
     *-----------------------------------------------------------------------------------
     */
    public void paint(Graphics og) {
        Dimension d = getSize();

        // Fetched at every paint so drawData and getClosestPoint see the frame's current data.
        brief = gframe.getDataSet();

        if (!userMinMax) {
          // Bounds arrive as x min, x max, y min, y max.
          float[] minMaxValues = gframe.getMinMax();
          xmin = minMaxValues[0];
          xmax = minMaxValues[1]; 
          ymin = minMaxValues[2];
          ymax = minMaxValues[3]; 
        }
        
        // Create offscreen image if necessary
        if ( offImg   == null      ||
             d.width  != canvasSize.width ||
             d.height != canvasSize.height ) {

            // Rebuilt on the first paint and on every resize; if changeArea declines, this paint
            // draws nothing to the screen.
            offImg = (BufferedImage) createImage(d.width, d.height);
            g2     = offImg.createGraphics();    // associate g2 with offscreen image
            if(!changeArea()) return;
        }
        // When printing, the page is fitted keeping the canvas aspect ratio. Example: a 400x300
        // canvas on a 600x500 page gives 600x450; on a 600x400 page it gives 533x400. The printer
        // context is a plain Graphics; the plot is then drawn on it as on the screen.
        printing = og instanceof PrintGraphics;
        if (printing) {
            Dimension pageDimension =
                ((PrintGraphics) og).getPrintJob().getPageDimension();
            printwidth = pageDimension.width;
            // Height follows the canvas aspect ratio for the full page width, then width is
            // reduced if the page is too short.
            printheight = (canvasSize.height * printwidth) / canvasSize.width;
            if (printheight > pageDimension.height) {
                printheight = pageDimension.height;
                printwidth = (canvasSize.width * printheight) / canvasSize.height;
            }
            // The printer context is only cleared and filled here; the back buffer is still drawn
            // below and copied onto it.
            og.clearRect(0, 0, printwidth, printheight);
            og.setColor(config.getBGColor());
            og.fillRect(0, 0, printwidth, printheight);
        }
        else {
            // Clear the image
            g2.clearRect(0, 0, d.width, d.height);
            g2.setColor(config.getBGColor());
            g2.fillRect(0, 0, d.width, d.height);
            
            // Below 50 pixels in either direction, or with no room left inside the margins, the
            // plot itself is not drawn.
            if (d.width < 50 || d.height < 50 || dataArea.isEmpty()) {
              g2.setColor(Color.red);
              g2.drawString("Too small canvas.", 5, d.height / 2);
              return;
            }
        }
        
        int panX = config.getPanX();
        int panY = config.getPanY();
        
        // The clip limits drawData's output to the part of the plot image that will be shown.
        pdaG2.setClip(panX, panY, dataArea.width, dataArea.height);
        drawData();
        // Copies the window from panX, panY of the plot image 1:1 into dataArea; zoom enlarges the
        // image, not this copy.
        g2.drawImage(pdaImg, dataArea.x, dataArea.y,
            dataArea.x + dataArea.width,
            dataArea.y + dataArea.height, panX, panY,
            panX + dataArea.width, panY + dataArea.height, this);
        // Drawn after the copy so axes and time text lie on top of the plot.
        drawMisc();
        
        // Draw the complete image
        if (offImg != null) og.drawImage(offImg, 0, 0, this);
      
    }
    /*------------------------------------------------------------------------------
     * panCheck method
     *------------------------------------------------------------------------------
     */
    private boolean panCheck(int x, int y){
        // Delta is click minus pointer: with panX 100, a click at x 200 dragged to 190 gives panX
        // 110, so the content moves with the mouse.
        int deltaX = clickX - x;
        int deltaY = clickY - y;
        int newPanX = config.getPanX() + deltaX;
        int newPanY = config.getPanY() + deltaY;
        // Each axis is checked only if it moved. A move fails when the image is not larger than
        // the area, the window would start before 0, or it would reach the image's far edge; on
        // failure neither axis changes.
        if (deltaX != 0 ) {
          if ( (imgSize.width <= dataArea.width) ||
               (newPanX < 0) ||
               ((newPanX + dataArea.width) >= imgSize.width)) return false;
        }
        if (deltaY != 0) {
          if ( (imgSize.height <= dataArea.height) ||
               (newPanY < 0) ||
               ((newPanY + dataArea.height) >= imgSize.height)) return false;
        }
        // Advancing the click point makes each drag event contribute only its own step.
        clickX = x;
        clickY = y;
        config.setPanX(newPanX);
        config.setPanY(newPanY);
        return true;
    }
    /**
     * The cursor shows the mode: move for panning, hand for zooming, default otherwise.
     */
    public void setMouseMode(int m) {
        mouseMode = m;
        int c = mouseMode;
        if (c == PANNING_MODE) {
            setCursor(new Cursor(Cursor.MOVE_CURSOR));
        } else if (c == ZOOMING_MODE) {
            setCursor(new Cursor(Cursor.HAND_CURSOR));
        } else
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    /**
     * AWT's default update clears the canvas before painting; calling paint directly skips that,
     * since the back buffer covers the whole canvas.
     */
    public void update(Graphics g) {
        paint(g);
    }
        
}
