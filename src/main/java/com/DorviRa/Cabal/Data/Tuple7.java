/*
 * Mutable holder for seven values of independent types, in public fields. The agent shop bookmarks
 * use it as six Integer values followed by a String name.
 */
package com.DorviRa.Cabal.Data;

public class Tuple7<T1, T2, T3, T4, T5, T6, T7> {
	public T1 t1;
	public T2 t2;
	public T3 t3;
	public T4 t4;
	public T5 t5;
	public T6 t6;
	public T7 t7;

	public Tuple7(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7) {
		this.t1 = t1;
		this.t2 = t2;
		this.t3 = t3;
		this.t4 = t4;
		this.t5 = t5;
		this.t6 = t6;
		this.t7 = t7;
	}
}
