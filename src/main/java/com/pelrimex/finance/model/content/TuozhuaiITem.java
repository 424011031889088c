/*
 * Plain record of a name, an index, a LineBean and an expected value starting as "aa".
 */
package com.pelrimex.finance.model.content;

import com.pelrimex.chinese.view.line.LineBean;

public class TuozhuaiITem {
    public String name;
    public int index;


    public String expect = "aa";

    public LineBean lineBean;
}
