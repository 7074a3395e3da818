#!/bin/sh
# Runs mObjApplet in the applet host (Sharing Applet > Run Applet). It reads command.dat from
# the working directory, so it runs in the project folder.
BIN=$(cd "$(dirname "$0")" && pwd)
cd "$BIN/.." && exec "$BIN/sv2" AppletHost mObjApplet 400 300
