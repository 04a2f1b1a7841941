/*
 * Checks the school directory seen by a student. The list opened with a school id and name shows
 * teachers but not students, the text in edit_local filters rows by Chinese name or by a romanised
 * spelling, and an item click starts PersonalCardActivity with the teacher's user id.
 */
package com.almevel.test.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.almevel.activity.PersonalCardActivity;
import com.almevel.activity.SchoolContactsActivity;
import com.almevel.template.R;

import org.junit.Test;

/** Browse the school directory and open a teacher's card. */
public class SchoolDirectoryTest extends ContactsTestBase {

    @Test
    public void aStudentFindsATeacherInTheSchoolDirectory() {
        loginAs("student1");
        Intent i = new Intent(app(), SchoolContactsActivity.class);
        i.putExtra("schoolId", "SCH001");
        i.putExtra("schoolName", "阳光实验中学");
        SchoolContactsActivity school = launch(SchoolContactsActivity.class, i);
        ListView list = school.findViewById(R.id.listview_school);
        waitUntil("the directory", () -> rowTexts(list).contains("王老师"));
        // Only teachers are listed, so a student's name never shows.
        assertFalse("students are not in the directory", rowTexts(list).contains("李明"));

        ((EditText) school.findViewById(R.id.edit_local)).setText("张");
        // The filter applies as soon as the text changes; "张" hides the teacher, while "wang"
        // brings the teacher back.
        assertFalse(rowTexts(list).contains("王老师"));
        ((EditText) school.findViewById(R.id.edit_local)).setText("wang");
        assertTrue(rowTexts(list).contains("王老师"));

        // Position 1 is clicked with a null view; the asserted userId t001 shows that this row is
        // the teacher.
        list.performItemClick(null, 1, 1);
        Intent card = nextStarted(school);
        assertEquals(PersonalCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("t001", card.getStringExtra("userId"));
    }
}
