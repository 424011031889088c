/*
 * Plain record; name starts null, the other fields at zero or empty.
 */
package com.pelrimex.finance.model.content;

public class XuanzeItem {
    public String name;
    public int result = 0x00;
    public String index = "";
    public int p = 0;
}
