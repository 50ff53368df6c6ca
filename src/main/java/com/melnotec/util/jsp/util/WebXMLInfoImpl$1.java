package com.melnotec.util.jsp.util;

/* synthetic class */
class WebXMLInfoImpl$1 {
}
