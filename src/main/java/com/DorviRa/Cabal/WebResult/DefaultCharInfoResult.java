/*
 * Declares no members of its own beyond those WebResultBase provides.
 */
package com.DorviRa.Cabal.WebResult;

public class DefaultCharInfoResult extends WebResultBase{
}
