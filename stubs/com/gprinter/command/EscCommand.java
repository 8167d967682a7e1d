/*
 * Stand-in for com.gprinter.command.EscCommand of the Gprinter printer SDK (not served by any
 * public repository). The app uses only its ENABLE switch, which LabelCommand.addTear takes.
 */
package com.gprinter.command;

public class EscCommand {

    /** An on/off switch shared by several printer settings. */
    public enum ENABLE {
        OFF, ON
    }
}
