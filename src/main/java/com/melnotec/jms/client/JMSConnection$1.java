package com.melnotec.jms.client;

//generated classes.
class JMSConnection$1 {
}
