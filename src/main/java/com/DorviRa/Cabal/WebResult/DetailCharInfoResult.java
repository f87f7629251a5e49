/*
 * Adds nothing to WebResultBase; only its error message is carried.
 */
package com.DorviRa.Cabal.WebResult;

public class DetailCharInfoResult extends WebResultBase{
}
