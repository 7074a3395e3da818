/*
 * Shows one-dimensional time-series data sets on a canvas, with a status bar below it and AWT
 * menus for file, view, filter and time control. The constructor scans every time step of every
 * data set for x and y extremes, and getMinMax later returns either those stored extremes or
 * bounds recomputed for the current time value, depending on the "Use Global Minmax" checkbox. The
 * connect-points, display-time and global-minmax checkboxes don't apply their change themselves;
 * each encodes an "action;id;state" string for catchActionEvent, and doActionEventWork parses that
 * same layout and updates config, checkbox and canvas. Animation is driven by inherited state
 * (currentTime, stop, animator, timeValues) that doAnimate, doNext, doPrevious and doStop share.
 */
package sv.viewer.builtin;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import sv.config.Config1D;
import sv.config.Configs;
import sv.data.DataSet;
import sv.data.DataSetBrief;
import sv.data.TimeData1D;
import sv.engine.SV2Action;
import sv.engine.SV2Engine;
import sv.gui.StatusBar;
import sv.util.FilterListener;
import sv.util.FilterMenuInfo;
import sv.viewer.Animator;
import sv.viewer.GFrame;

public class GFrame1D extends GFrame {
    /**
     * Created in the constructor after the menus exist; closeFrame sets it to null, so the methods
     * that repaint or pan through it must not run after that.
     */
    private GCanvas1D canvas;

    /**
     * Running extremes start at the opposite limits so the first value compared replaces them; if
     * no data set has a time step they keep these sentinels. They are never reset, so each
     * calcGlobalMinMax call can only widen the range.
     */
    private float globalxmin = Float.MAX_VALUE, globalxmax = -Float.MAX_VALUE;
    private float globalymin = Float.MAX_VALUE, globalymax = -Float.MAX_VALUE;

    /**
     * Both items are created disabled in makeMenu and nothing here enables them.
     */
    private MenuItem splitMI;
    private MenuItem byDataSetMI;
    
    private MenuItem changeLabelMI;
    private MenuItem moveLabelMI;
    private MenuItem changeLegendMI;
    private MenuItem moveLegendMI;
    private MenuItem changeTickMI;
    
    /**
     * Initial states come from Config1D flags; their item listeners have empty bodies, so toggling
     * them only changes the check mark.
     */
    private CheckboxMenuItem displayLabelMI;
    private CheckboxMenuItem displayLegendMI;
    private CheckboxMenuItem drawTickMI;
    
    /**
     * These three states are read back elsewhere: getMinMax chooses its bounds from
     * globalMinMaxMI, and doActionEventWork sets all three from parsed events.
     */
    private CheckboxMenuItem connectMI;
    private CheckboxMenuItem displayTimeMI;
    private CheckboxMenuItem globalMinMaxMI;

    /**
     * config must be assigned before makeMenu, which reads Config1D flags for the checkbox states;
     * makeMenu must also run before any getMinMax call, since that method reads globalMinMaxMI.
     */
    public GFrame1D(DataSetBrief dataSet, Configs config) {
        super(dataSet);

        this.config = config;
        
        calcGlobalMinMax();
        makeMenu();
        
        setLayout(new BorderLayout());
        // config is cast to Config1D here and in makeMenu, so any other Configs subtype fails with
        // ClassCastException.
        add("Center", canvas = new GCanvas1D(this, (Config1D)config));
        add("South", status = new StatusBar());
        
        status.display(dataSet.getDataName() + " created.", false);

        // The closing handler is empty, so the window's close button does nothing here; closing is
        // left to the File menu's Close item.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent ev) {
            }
        });
    }

    /**
     * Visits each data set and each of its time steps, casting each step to TimeData1D and
     * widening the four stored extremes. For example, steps with x ranges [0,5] and [-2,3] leave
     * globalxmin at -2 and globalxmax at 5.
     */
    private void calcGlobalMinMax() {
        DataSet set[] = dataSet.getDataSet();
        TimeData1D td1;
        int ntimes;
        for(int index=0;index<set.length;index++) {
            ntimes = set[index].getNoOfTimes();
            for(int t=0;t<ntimes;t++) {
                td1 = (TimeData1D)set[index].getTimeData(t);
                if(td1.getxmin() < globalxmin) {
                    globalxmin = td1.getxmin();
                }
                if(td1.getxmax() > globalxmax) {
                    globalxmax = td1.getxmax();
                }
                if(td1.getymin() < globalymin) {
                    globalymin = td1.getymin();
                }
                if(td1.getymax() > globalymax) {
                    globalymax = td1.getymax();
                }
            }
        }
    }

    public void changeColorMap(String[] mapName) {
    }
    
    /**
     * The canvas reference is dropped before dispose releases the window's native resources.
     */
    public void closeFrame() {
        canvas = null;
        dispose();
    }

    /**
     * Builds up to four menu levels from a flat list. Entries are first bucketed by level 0 to 3,
     * dropping any other level, and each level is then matched to its parent by comparing parent
     * with the enclosing entry's id. For example, a level-1 entry with parent 7 lands under the
     * level-0 submenu whose id is 7. Each leaf item gets a FilterListener bound to this frame and
     * its own entry.
     */
    private void createFilterMenu() {
        // The inherited entries come first, then a separator, then the 1D filter tree.
        subFilterMenu();
        filterMenu.addSeparator();
        FilterMenuInfo fInfo;
        Vector l0 = new Vector();
        Vector l1 = new Vector();
        Vector l2 = new Vector();
        Vector l3 = new Vector();

        Enumeration e;
        FilterMenuInfo fInfo2, fInfo3, fInfo4;

        config.getEngine();

        // The flat list comes from the static SV2Engine.vmanager, shared by all frames.
        for(e=SV2Engine.vmanager.getFilterMenu().get1DMenus().elements();
            e.hasMoreElements();) {
            fInfo = (FilterMenuInfo)e.nextElement();
            if(fInfo.level == 0) {
                l0.addElement(fInfo);
            } else if(fInfo.level == 1) {
                l1.addElement(fInfo);
            } else if(fInfo.level == 2) {
                l2.addElement(fInfo);
            } else if(fInfo.level == 3) {
                l3.addElement(fInfo);
            }            
        }
        for(e=l0.elements();e.hasMoreElements();) {
            fInfo = (FilterMenuInfo)e.nextElement();
            // isItem false means a submenu whose children are found at the next level; true means
            // a clickable leaf.
            if(fInfo.isItem == false) {
                Menu menu0 = new Menu(fInfo.name);
                for(Enumeration e2=l1.elements();e2.hasMoreElements();) {
                    fInfo2 = (FilterMenuInfo)e2.nextElement();
                    if(fInfo2.parent == (fInfo.id)) {
                        if(fInfo2.isItem == false) {
                            Menu menu1 = new Menu(fInfo2.name);
                            for(Enumeration e3=l2.elements();e3.hasMoreElements();) {
                                fInfo3 = (FilterMenuInfo)e3.nextElement();
                                if(fInfo3.parent == (fInfo2.id)) {
                                    if(fInfo3.isItem == false) {
                                        Menu menu2 = new Menu(fInfo3.name);
                                        for(Enumeration e4=l3.elements();e4.hasMoreElements();) {
                                            fInfo4 = (FilterMenuInfo)e4.nextElement();
                                            if(fInfo4.parent == (fInfo3.id)) {
                                                // Level 3 is the deepest, so only leaf items are
                                                // taken here; a level-3 entry marked as a submenu is
                                                // never added.
                                                if(fInfo4.isItem) {
                                                    MenuItem item3 = new MenuItem(fInfo4.name);
                                                    item3.addActionListener(new FilterListener(this, fInfo4));
                                                    menu2.add(item3);
                                                }
                                            }
                                        }
                                        menu1.add(menu2);
                                    } else {
                                        MenuItem item2 = new MenuItem(fInfo3.name);
                                        item2.addActionListener(new FilterListener(this, fInfo3));
                                        menu1.add(item2);
                                    }
                                }
                            }
                            menu0.add(menu1);
                        } else {
                            MenuItem item1 = new MenuItem(fInfo2.name);
                            item1.addActionListener(new FilterListener(this, fInfo2));
                            menu0.add(item1);
                        }
                    }
                }
                filterMenu.add(menu0);
            } else {
                MenuItem item0 = new MenuItem(fInfo.name);
                item0.addActionListener(new FilterListener(this, fInfo));
                filterMenu.add(item0);
            }
        }
    }
    
    /**
     * The event is the byte form of "action;id;value". The string is decoded with the platform
     * default charset and the id token is skipped. For example, the bytes of CONNECT_POINT
     * followed by ";3;true" turn point connection on. A non-numeric action throws
     * NumberFormatException, a missing token throws NoSuchElementException, and an unknown action
     * code changes nothing.
     */
    public void doActionEventWork(byte[] event) {
        StringTokenizer st = new StringTokenizer(new String(event), ";");
        int action = Integer.parseInt(st.nextToken());
        st.nextToken();
        boolean flag;
        switch(action) {
        case SV2Action.DISPLAY_TIME: // Display Time Mode
            // Boolean.valueOf yields true only for "true" in any letter case; any other text means
            // false.
            flag = Boolean.valueOf(st.nextToken()).booleanValue();
            ((Config1D)config).setDisplayTimeMode(flag);
            // Setting a CheckboxMenuItem's state from code fires no ItemEvent in AWT, so this
            // doesn't loop back into catchActionEvent.
            displayTimeMI.setState(flag);
            canvas.repaint();
            break;

        // No config field holds this flag: the checkbox state itself is what getMinMax reads.
        // notifyRepaint then rescans the extremes and redraws.
        case SV2Action.GLOBALMINMAX: // Use Global MinMax
            flag = Boolean.valueOf(st.nextToken()).booleanValue();
            globalMinMaxMI.setState(flag);
            notifyRepaint();
            break;

        case SV2Action.CONNECT_POINT: // Connect Points
            flag = Boolean.valueOf(st.nextToken()).booleanValue();
            ((Config1D)config).setConnectPoints(flag);
            connectMI.setState(flag);
            canvas.repaint();
            break;
        }
    }

    /**
     * A new animation thread starts only when none exists; otherwise the existing one is kept and
     * a message is printed. Either way the Time menu is switched so that only Stop stays usable.
     */
    public void doAnimate() {
        stop = false;
        if(animator == null) {
            animator = new Animator(this, animationSpeed);
            animator.start();
        } else {
            System.out.println("Animation thread was corrupted ...");
        }
        animateMI.setEnabled(false);
        nextMI.setEnabled(false);
        prevMI.setEnabled(false);
        stopMI.setEnabled(true);
    }

    /**
     * Returns without advancing while stop is set; doStop sets it and doAnimate clears it. The
     * index wraps after the last frame: with four time values, 3 becomes 4 and then resets to 0.
     */
    public void doNext(boolean repaint) {
        if(stop) return;

        currentTime++;
        if(currentTime == timeValues.length)
            currentTime = 0;
        if(repaint) canvas.repaint();
    }

    public void doPan(int dx, int dy, int pdx, int pdy) {
        canvas.doCanvasPan(dx, dy, pdx, pdy);
    }
    
    /**
     * There is no stop check here. Stepping back from frame 0 gives -1, which wraps to the last
     * index, timeValues.length-1.
     */
    public void doPrevious() {
        currentTime--;
        if(currentTime == -1)
            currentTime = timeValues.length-1;
        canvas.repaint();
    }
    
    public void doReset() {
    }
    
    public void doRotation(int dx, int dy) {
    }
    
    /**
     * frameno becomes the current frame as given, with no range check, so it must be a valid index
     * into timeValues.
     */
    public void doStop(int frameno) {
        stop = true;
        if(animator != null) {
            animator.stop();
            animator = null;
        }
        animateMI.setEnabled(true);
        stopMI.setEnabled(false);
        nextMI.setEnabled(true);
        prevMI.setEnabled(true);
        currentTime = frameno;
        canvas.repaint();
    }
    
    public void doZoom(float value) {
        canvas.doCanvasZoom(value);
    }

    /**
     * Returns {xmin, xmax, ymin, ymax}. In local mode each data set contributes the first time
     * step whose absolute time equals the current time value exactly, using float ==. For example,
     * set A at 0.5 with x in [0,2] and set B at 0.5 with x in [1,4] give xmin 0 and xmax 4. Sets
     * with no matching step add nothing; if no set matches, the sentinel values are returned.
     */
    public float[] getMinMax() {
        float minmax[] = new float[4];
        minmax[0] = Float.MAX_VALUE;
        minmax[1] = -Float.MAX_VALUE; 
        minmax[2] = Float.MAX_VALUE;
        minmax[3] = -Float.MAX_VALUE; 

        TimeData1D td1;
        DataSet set[];
        float timeVal;
        int ntimes;
        
        if(globalMinMaxMI.getState() == false) {
            set = dataSet.getDataSet();
            // currentTime must be a valid index here, which doNext, doPrevious and doStop rely on.
            timeVal = timeValues[currentTime];
            for(int index=0;index<set.length;index++) {
                ntimes = set[index].getNoOfTimes();
                for(int t=0;t<ntimes;t++) {
                    if(set[index].getTimeValue(t).getAbsTime() == timeVal) {
                        td1 = (TimeData1D)set[index].getTimeData(t);
                        if(td1.getxmin() < minmax[0]) {
                            minmax[0] = td1.getxmin();
                        }
                        if(td1.getxmax() > minmax[1]) {
                            minmax[1] = td1.getxmax();
                        }
                        if(td1.getymin() < minmax[2]) {
                            minmax[2] = td1.getymin();
                        }
                        if(td1.getymax() > minmax[3]) {
                            minmax[3] = td1.getymax();
                        }
                        // Only the first matching step of each set counts; later steps with the
                        // same time are ignored.
                        break;
                    }
                }
            }
            return minmax;
        } else {
            minmax[0] = globalxmin;
            minmax[1] = globalxmax;
            minmax[2] = globalymin;
            minmax[3] = globalymax;
            return minmax;
        }
    }
    
    /**
     * Builds the File, Edit, View, Filter and Time menus in that order and installs the bar. It
     * assigns the inherited filterMenu, animateMI, nextMI, prevMI and stopMI fields, which
     * createFilterMenu, doAnimate and doStop use.
     */
    private void makeMenu() {
        MenuBar mb = new MenuBar();

        // create the File menu
        Menu fileMenu = new Menu("File");

        fileMenu.add(new MenuItem("Save as...")).addActionListener(saveasListener);
        
        fileMenu.add(new MenuItem("Print...")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // getPrintJob returns null when the print dialog is cancelled, and nothing is
                // printed then.
                PrintJob pjob = getToolkit().getPrintJob(GFrame1D.this, "sv2 1D Plot", new Properties());
                if(pjob != null) {
                    Graphics pg = pjob.getGraphics();
                    if(pg != null) {
                        // printAll renders the canvas and its contents into the printer graphics.
                        // The page graphics is then disposed and the job ended, in that order.
                        canvas.printAll(pg);
                        pg.dispose();    // flushes immediately
                    }
                    pjob.end(); // send last page and flush stream
                }
            }
        });

        fileMenu.add(new MenuItem("GIF Images...")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                System.out.println("GIF Images...");
            }
        });

        fileMenu.addSeparator();

	splitMI = fileMenu.add(new MenuItem("Split Data Set"));
        splitMI.setEnabled(false);
        splitMI.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent ev) {
		System.out.println("Split Data Set");
	    }
        });

	fileMenu.addSeparator();

        fileMenu.add(new MenuItem("Close")).addActionListener(closeListener);

	mb.add(fileMenu);
        
	// create Edit menu
	Menu editMenu = new Menu("Edit");

        editMenu.add(new MenuItem("Edit Mode")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                System.out.println("Edit Mode");
            }
        });

        editMenu.add(new MenuItem("View in Editor")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                System.out.println("View in Editor");
            }
        });
	mb.add(editMenu);

        // create View menu
        Menu viewMenu = new Menu("View");

        viewMenu.add(new MenuItem("Pan Mode")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Only the canvas mouse mode changes; the status bar tells the user how to drag.
                canvas.setMouseMode(GCanvas1D.PANNING_MODE);
                message("Drag the mouse to pan.", false);
            }
        });

        viewMenu.add(new MenuItem("Zoom Mode")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                canvas.setMouseMode(GCanvas1D.ZOOMING_MODE);
                message("Click a mouse to zoom, click with control-key to unzoom.", false);
            }
        });

        viewMenu.add(new MenuItem("Reset")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                message("Reset.", false);
            }
        });

        viewMenu.addSeparator();

        viewMenu.add(new MenuItem("Increase Font")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                System.out.println("Increase Font");
            }
        });

        viewMenu.add(new MenuItem("Decrease Font")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                System.out.println("Decrease Font");
            }
        });

        viewMenu.add(new MenuItem("Increase Line Thickness")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                System.out.println("Increase Line Thickness");
            }
        });

        viewMenu.add(new MenuItem("Decrease Line Thickness")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                System.out.println("Decrease Line Thickness");
            }
        });

        viewMenu.addSeparator();

	Menu colorMenu = new Menu("Color");

        // by AMR
        colorMenu.add(new MenuItem("By AMR")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                System.out.println("Color By AMR");
            }
        });

        // by Color Info
        colorMenu.add(new MenuItem("By Color Info")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                System.out.println("Color By Color Info");
            }
        });

        // by DataSet Info
        byDataSetMI = colorMenu.add(new MenuItem("By Data Set"));
	byDataSetMI.setEnabled(false);
        byDataSetMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                System.out.println("Color By Data Set");
            }
        });

        // Background Color...
        colorMenu.add(new MenuItem("Background Color...")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                System.out.println("Background Color...");
            }
        });

        // Foreground Color...
        colorMenu.add(new MenuItem("Foreground Color...")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                System.out.println("Foreground Color...");
            }
        });

        viewMenu.add(colorMenu);

	// Labels
	Menu labelMenu = new Menu("Labels");

	// Display Labels
	displayLabelMI = new CheckboxMenuItem("Display Labels");
	// Starts from the Config1D flag, like the other display checkboxes.
	displayLabelMI.setState(((Config1D)config).isLabelDraw());
	displayLabelMI.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent ev) {
	    }
	});
	labelMenu.add(displayLabelMI);
	
	// Change Labels
	(changeLabelMI = labelMenu.add(new MenuItem("Change Labels...")))
	    .addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ev) {
                    System.out.println("Change Labels...");
		}
	    });

	// Move Labels
	(moveLabelMI = labelMenu.add(new MenuItem("Move Labels")))
	    .addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ev) {
                    System.out.println("Move Labels");
		}
	    });

        viewMenu.add(labelMenu);

	// Legend
	Menu legendMenu = new Menu("Legend");

	// Display Legends
	displayLegendMI = new CheckboxMenuItem("Display Legends");
	displayLegendMI.setState(((Config1D)config).isLegendDraw());
	displayLegendMI.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent ev) {
	    }
	});
	legendMenu.add(displayLegendMI);
	
	// Change Legend
	(changeLegendMI = legendMenu.add(new MenuItem("Change Legend...")))
	    .addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ev) {
                    System.out.println("Change Legend...");
		}
	    });

	// Move Legend
	(moveLegendMI = legendMenu.add(new MenuItem("Move Legend")))
	    .addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ev) {
                    System.out.println("Move Legend");
		}
	    });

        viewMenu.add(legendMenu);

	// Ticks
	Menu tickMenu = new Menu("Tick Marks");

	// Display Ticks
	drawTickMI = new CheckboxMenuItem("Draw Ticks");
	drawTickMI.setState(((Config1D)config).isTickMarkDraw());
	drawTickMI.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent ev) {
	    }
	});
	tickMenu.add(drawTickMI);
	
	// Change Ticks
	(changeTickMI = tickMenu.add(new MenuItem("Change Ticks...")))
	    .addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ev) {
                    System.out.println("Change Ticks...");
		}
	    });


        viewMenu.add(tickMenu);
        // view:: Marker Change
        viewMenu.add(new MenuItem("Marker Change...")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                System.out.println("Marker change...");
            }
        });

        viewMenu.addSeparator();

        connectMI = new CheckboxMenuItem("Connect point");
        connectMI.setState(((Config1D)config).isConnectPoints());
        connectMI.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ev) {
                // By the time the item listener runs, getState already holds the new state, and
                // that new state is the value sent.
                String msg = String.valueOf(SV2Action.CONNECT_POINT)+";"+
                             String.valueOf(getDataSet().getID())+";"+
                             String.valueOf(connectMI.getState());
                catchActionEvent(msg);
            }
        });
        viewMenu.add(connectMI);

        displayTimeMI = new CheckboxMenuItem("Display Time");
        displayTimeMI.setState(((Config1D)config).isDisplayTimeMode());
        displayTimeMI.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ev) {
                String msg = String.valueOf(SV2Action.DISPLAY_TIME)+";"+
                             String.valueOf(getDataSet().getID())+";"+
                             String.valueOf(displayTimeMI.getState());
                catchActionEvent(msg);
            }
        });
        viewMenu.add(displayTimeMI);

        // Unlike the other checkboxes this one is never initialised, so it starts unchecked and
        // getMinMax uses per-time bounds by default.
        globalMinMaxMI = new CheckboxMenuItem("Use Global Minmax");
        globalMinMaxMI.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ev) {
                String msg = String.valueOf(SV2Action.GLOBALMINMAX)+";"+
                             String.valueOf(getDataSet().getID())+";"+
                             String.valueOf(globalMinMaxMI.getState());
                catchActionEvent(msg);
            }
        });
        viewMenu.add(globalMinMaxMI);

        mb.add(viewMenu);

        // create filter menu
        filterMenu = new Menu("Filter");
        createFilterMenu();
        mb.add(filterMenu);

	// create Time menu
	Menu timeMenu = new Menu("Time");

	// Animate
	animateMI = timeMenu.add(new MenuItem("Animate"));
	animateMI.addActionListener(animateListener);

        // Next
	nextMI = timeMenu.add(new MenuItem("Next"));
	nextMI.addActionListener(nextListener);

	// Previous
	prevMI = timeMenu.add(new MenuItem("Previous"));
	prevMI.addActionListener(previousListener);

	// Stop
	stopMI = timeMenu.add(new MenuItem("Stop"));
	stopMI.addActionListener(stopListener);

	timeMenu.addSeparator();

	// Goto
	timeMenu.add(new MenuItem("Goto...")).addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent ev) {
                System.out.println("Goto...");
            }
        });

	timeMenu.addSeparator();

	// Animation Speed
	timeMenu.add(new MenuItem("Animation Speed...")).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    System.out.println("Animation Speed");
                }
            });

	// Buffer Size
	timeMenu.add(new MenuItem("Buffer Size...")).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    System.out.println("Buffer Size");
                }
            });

	// add the Time menu
        mb.add(timeMenu);
        
        // setting the menu bar
        setMenuBar(mb);
    }

    /**
     * The flush flag is passed unchanged to the status bar.
     */
    public void message(String msg, boolean flush) {
        status.display(msg, flush);
    }

    /**
     * Rescans all data before redrawing; because the extremes are never reset, the global range
     * can only grow.
     */
    public void notifyRepaint() {
        calcGlobalMinMax();
        canvas.repaint();
    }

    public void updateDataSet() {
    }

    /**
     * This frame's auxiliary block is a single zero byte.
     */
    public void writeAux(DataOutputStream dos) throws IOException {
        dos.writeByte(0);
    }
}
