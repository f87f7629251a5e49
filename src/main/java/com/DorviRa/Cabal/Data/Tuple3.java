/*
 * Mutable holder for three values of independent types, in public fields set by the constructor.
 */
package com.DorviRa.Cabal.Data;

public class Tuple3<T1, T2, T3> {
	public T1 t1;
	public T2 t2;
	public T3 t3;

	public Tuple3(T1 t1, T2 t2, T3 t3) {
		this.t1 = t1;
		this.t2 = t2;
		this.t3 = t3;
	}
}
