/*
 * Mutable holder for five values of independent types, in public fields that the constructor sets
 * and callers may overwrite.
 */
package com.DorviRa.Cabal.Data;

public class Tuple5<T1, T2, T3, T4, T5> {
	public T1 t1;
	public T2 t2;
	public T3 t3;
	public T4 t4;
	public T5 t5;

	public Tuple5(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5) {
		this.t1 = t1;
		this.t2 = t2;
		this.t3 = t3;
		this.t4 = t4;
		this.t5 = t5;
	}
}
