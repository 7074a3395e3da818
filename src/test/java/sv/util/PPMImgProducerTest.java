/*
 * Writes a 256x256 P6 file with its three header lines and raw RGB bytes, then decodes it through
 * PPMImgProducer. The test checks that the constructor closes the stream and reads the pixels back
 * as ARGB through PixelGrabber.
 */
package sv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The volume viewer saves each picture as a P6 file (GFrameVol.saveImage) and shows it
 * through PPMImgProducer (GFrameVol.createImage).
 */
public class PPMImgProducerTest {

    @Test
    public void decodesAPictureSavedTheWayTheVolumeViewerSavesIt() throws Exception {
        byte[] sbuf = new byte[256 * 256 * 3];
        for (int i = 0; i < 256 * 256; i++) {
            // Pixel i sits at row i/256 and column i%256.
            sbuf[3*i] = (byte) (i % 256);       // red = x
            sbuf[3*i+1] = (byte) (i / 256);     // green = y
            sbuf[3*i+2] = (byte) 200;
        }
        File imgFile = File.createTempFile("sv2img", ".ppm");
        BufferedOutputStream bwr = new BufferedOutputStream(new FileOutputStream(imgFile));
        bwr.write("P6\n".getBytes());
        bwr.write("256 256\n".getBytes());
        bwr.write("255\n".getBytes());
        bwr.write(sbuf, 0, sbuf.length);
        bwr.close();

        final boolean[] closed = { false };
        BufferedInputStream ppmimg = new BufferedInputStream(new FileInputStream(imgFile)) {
            public void close() throws IOException {
                closed[0] = true;
                super.close();
            }
        };
        PPMImgProducer pgi = new PPMImgProducer(ppmimg);
        // The constructor has already read and closed the stream, so the file can be deleted
        // before the pixels are grabbed.
        assertTrue(closed[0]);
        imgFile.delete();

        int[] pix = new int[256 * 256];
        PixelGrabber grabber = new PixelGrabber(pgi, 0, 0, 256, 256, pix, 0, 256);
        assertTrue(grabber.grabPixels());
        // The pixel is ARGB: alpha 0xff, red 0, green 0, and blue 200 = 0xc8.
        assertEquals(0xff0000c8, pix[0]);
        assertEquals(0xffff00c8, pix[255]);
        // Row 160, column 10 gives red 10 = 0x0a and green 160 = 0xa0.
        assertEquals(0xff0aa0c8, pix[160 * 256 + 10]);
        assertEquals(0xffffffc8, pix[256 * 256 - 1]);
    }
}
