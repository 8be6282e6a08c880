// Stand-in for AMap's com.amap.api.services.help.Tip (an input suggestion; the app only names it).
package com.amap.api.services.help;

public class Tip {
}
