// Stand-in for PageIndicatorView's RtlMode (com.rd.draw.data), which is not served by Maven.
package com.rd.draw.data;

public enum RtlMode {
    On, Off
}
