/*
 * Stand-in for org.xmlpull.v1.XmlPullParserUtil, which no build of the xmlpull library served here holds.
 * Its one caller, TreeFileActions.handleArguments (the uninstall clean-up hook), calls it only in a branch that
 * the program keeps disabled, and nothing tells what the original did with the argument, so this stand-in
 * takes the argument and does nothing with it.
 */
package org.xmlpull.v1;

public class XmlPullParserUtil {

    private static final XmlPullParserUtil instance = new XmlPullParserUtil();

    public static XmlPullParserUtil getInstance() {
        return instance;
    }

    public void marshal(String argument) {
    }
}
