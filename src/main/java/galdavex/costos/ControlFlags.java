package galdavex.costos;

// Static flags the decompiled code reads (opaque predicates); they stay 0/false.
public class ControlFlags {
	static int state;
	static boolean flag;
	static int guard;
	static int mode;
}
