package com.melnotec.util.java.parser;
