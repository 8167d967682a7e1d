/*
 * Lists three printer command languages: ESC, TSC and CPCL.
 */
package com.calnovia.libprinter;

public enum PrinterCommand {
    ESC, TSC, CPCL
}
