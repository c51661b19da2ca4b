/*
 * Plain holder for one package-visible title string, with no behaviour.
 */
package com.velvira.velvira.sync;

public class SyncHeader {

    String title;

}
