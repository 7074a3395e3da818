#!/bin/sh
# Runs ImgViewer in the applet host (Sharing Applet(Display) on a slave).
BIN=$(cd "$(dirname "$0")" && pwd)
exec "$BIN/sv2" AppletHost ImgViewer 400 400
