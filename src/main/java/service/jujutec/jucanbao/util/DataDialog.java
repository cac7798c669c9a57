/*
 * Declares an empty class with no fields or methods.
 */
package service.jujutec.jucanbao.util;

public class DataDialog {}
