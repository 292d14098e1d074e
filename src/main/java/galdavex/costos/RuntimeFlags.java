package galdavex.costos;

// Static flags the decompiled code reads (opaque predicates); they stay 0/false.
public class RuntimeFlags {
	static int flag;
	static boolean enabled;
	static int SHOW_USA_ITEM;
	static int loopFlag;
	static int skipFlag;
}
