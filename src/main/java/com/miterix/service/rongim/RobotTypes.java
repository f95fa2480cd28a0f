/*
 * Maps a robot type code from "0" to "3" to a letter from A to D, or to that letter followed by an
 * underscore. Each mapping works either on a given code or on the shared static robotType. Null
 * and unknown codes give an empty string.
 */
package com.miterix.service.rongim;

public class RobotTypes {
    /**
     * Public, static and unsynchronized, so the getters read whatever value was last assigned;
     * extendType is never read in this class.
     */
    public static String robotType; //机器人的类型
    public static String extendType;

    public static String getRobotTypePrefix() {
        return toRobotPrefix(robotType);
    }

    public static String toRobotPrefix(String robotType) {
        // A switch on a null String throws NullPointerException, so null is handled before it.
        if (robotType == null) {
            return "";
        }
        String robotTypePrefix;

        // For example, "2" gives "C_", while "4" or "" gives "".
        switch (robotType) {
            case "0":
                robotTypePrefix = "A_";
                break;
            case "1":
                robotTypePrefix = "B_";
                break;
            case "2":
                robotTypePrefix = "C_";
                break;
            case "3":
                robotTypePrefix = "D_";
                break;
            default:
                robotTypePrefix = "";
                break;
        }
        return robotTypePrefix;
    }

    public static String toRobotLetter(String robotType) {
        if (robotType == null) {
            return "";
        }
        String robotLetter;
        switch (robotType) {
            case "0":
                robotLetter = "A";
                break;
            case "1":
                robotLetter = "B";
                break;
            case "2":
                robotLetter = "C";
                break;
            case "3":
                robotLetter = "D";
                break;
            default:
                robotLetter = "";
                break;
        }
        return robotLetter;
    }

    public static String getRobotLetter() {
        return toRobotLetter(robotType);
    }

}
