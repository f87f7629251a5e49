/*
 * Adds no members to WebResultBase, so it carries only the error message.
 */
package com.DorviRa.Cabal.WebResult;

public class AuthRelayResult extends WebResultBase{
}
