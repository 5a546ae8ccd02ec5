package com.jaldalin.easypayment;

// The member screens hold a field of this type and use none of its members.
public class bottom_toolbar {
}
