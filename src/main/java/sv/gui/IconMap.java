package sv.gui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * One tile of a sprite image: the w x h area at (x, y).
 */
class IconMap {
  private int x, y, w, h;

  IconMap(int x, int y, int w, int h) {
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
  }

  /**
   * Copies the tile of sheet to (dx, dy).
   */
  void draw(Graphics g, Image sheet, int dx, int dy, ImageObserver obs) {
    g.drawImage(sheet, dx, dy, dx+w, dy+h, x, y, x+w, y+h, obs);
  }
}
