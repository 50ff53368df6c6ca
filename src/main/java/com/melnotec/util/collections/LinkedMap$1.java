package com.melnotec.util.collections;

/* synthetic class */ class LinkedMap$1
{
}
