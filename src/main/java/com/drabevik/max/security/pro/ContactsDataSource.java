package com.drabevik.max.security.pro;

import java.util.Set;
import java.util.TreeSet;

/** The contacts' numbers as the call assistant keys them (CallPermissionChecker.formatNumber). */
public class ContactsDataSource {

    public Set<String> readNumbers() {
        Set<String> numbers = new TreeSet<>();
        for (CallPermissionChecker.ContactInfo contact : CallPermissionChecker.getContacts()) {
            numbers.add(CallPermissionChecker.formatNumber(contact.number) + "=" + contact.name);
        }
        return numbers;
    }
}
