package sv.util;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes an image of a binary PPM (P6) file, as the volume viewer saves its pictures:
 * "P6", width, height, maximum value 255, then three bytes (r, g, b) for each pixel.
 * The stream is read at once and closed.
 */
public class PPMImgProducer implements ImageProducer {

  private MemoryImageSource source;

  public PPMImgProducer(InputStream in) {
    int width = 0, height = 0;
    int[] pixels = new int[0];
    DataInputStream dis = new DataInputStream(in);
    try {
      readToken(dis);           // P6
      int w = Integer.parseInt(readToken(dis));
      int h = Integer.parseInt(readToken(dis));
      readToken(dis);           // maximum value
      byte[] rgb = new byte[w * h * 3];
      pixels = new int[w * h];
      width = w;
      height = h;
      dis.readFully(rgb);
      for (int i = 0; i < pixels.length; i++)
        pixels[i] = 0xff000000 | ((rgb[3*i] & 0xff) << 16) | ((rgb[3*i+1] & 0xff) << 8)
                    | (rgb[3*i+2] & 0xff);
    } catch (Exception e) {
      System.out.println("Reading ppm file error.");
    }
    try {
      dis.close();
    } catch (IOException e) {
    }
    source = new MemoryImageSource(width, height, pixels, 0, width);
  }

  /**
   * Reads a word of the header and the one white space after it.
   */
  private String readToken(DataInputStream dis) throws IOException {
    StringBuffer sb = new StringBuffer();
    int c = dis.read();
    while (Character.isWhitespace((char) c))
      c = dis.read();
    while (c >= 0 && !Character.isWhitespace((char) c)) {
      sb.append((char) c);
      c = dis.read();
    }
    return sb.toString();
  }

  public void addConsumer(ImageConsumer ic) {
    source.addConsumer(ic);
  }

  public boolean isConsumer(ImageConsumer ic) {
    return source.isConsumer(ic);
  }

  public void removeConsumer(ImageConsumer ic) {
    source.removeConsumer(ic);
  }

  public void requestTopDownLeftRightResend(ImageConsumer ic) {
    source.requestTopDownLeftRightResend(ic);
  }

  public void startProduction(ImageConsumer ic) {
    source.startProduction(ic);
  }
}
