/*
 * Stand-in for the ESB container's context base type (the ESB container is not to be had).
 */
package com.sonicsw.xq;

public class XQContext {
}
