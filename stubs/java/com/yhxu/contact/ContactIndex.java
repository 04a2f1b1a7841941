/*
 * Stand-in for com.yhxu.contact.ContactIndex (outside contact-list module; its source is not
 * available). The callers only create it (new ContactIndex()) beside ContactPinyinHelper and call
 * nothing on it, so it has only its constructor.
 */
package com.yhxu.contact;

public class ContactIndex {

    public ContactIndex() {
    }
}
