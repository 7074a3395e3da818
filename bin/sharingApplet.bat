#!/bin/sh
# Runs CalculatorApplet in the applet host (Sharing Applet(Display) on the master).
BIN=$(cd "$(dirname "$0")" && pwd)
exec "$BIN/sv2" AppletHost CalculatorApplet 400 400
