/*
 * Declares an empty class in the view package with no members.
 */
package com.bb.view;

public class Item_mainplay {

}
