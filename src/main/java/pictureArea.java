/*
 * A Canvas that draws its given image at the top-left corner whenever it is painted.
 */
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

class pictureArea extends Canvas{

    	Image pic;

    	pictureArea(Image pic) {
		this.pic=pic;
    	}

    	public void paint(Graphics g) {
		int width=size().width;
		g.drawImage(pic, 0, 0, this);
    	}

}
