package galdavex.costos;

// Static flags the decompiled code reads (opaque predicates); they stay 0/false.
public class ParentPanel {
	static int skipFlag;
}
