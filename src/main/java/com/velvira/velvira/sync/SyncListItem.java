/*
 * Wraps one EventSummary, which SyncActivity reads through the item field.
 */
package com.velvira.velvira.sync;

import events.EventSummary;

public class SyncListItem {

    EventSummary item;

}
