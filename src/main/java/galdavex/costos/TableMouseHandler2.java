package galdavex.costos;

/** Marker type of the second EditorFocusTask constructor (always passed null). */
class TableMouseHandler2 {
}
