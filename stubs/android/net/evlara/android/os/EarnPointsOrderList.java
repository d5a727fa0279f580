// Stand-in for the evlara ad SDK's list of point-earning orders (always empty here).
package net.evlara.android.os;

import java.util.ArrayList;

public class EarnPointsOrderList extends ArrayList<Object> {
}
