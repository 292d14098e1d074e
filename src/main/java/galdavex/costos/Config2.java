package galdavex.costos;

// Static flags the decompiled code reads (opaque predicates); they stay 0/false.
public class Config2 {
	static boolean visible;
}
