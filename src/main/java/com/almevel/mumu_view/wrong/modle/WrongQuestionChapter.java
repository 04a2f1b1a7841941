/*
 * Serializable tree made of a subject, its books and each book's chapters. Subject fields have
 * getters and setters. Book and chapter ids and names have only getters, and the chapter's
 * selected flag is the one field below subject level that this code lets callers change.
 */
package com.almevel.mumu_view.wrong.modle;

import java.io.Serializable;
import java.util.List;

public class WrongQuestionChapter implements Serializable {

    private String subjectId;
    private String subjectName;
    private List<WrongBook> books;


    public List<WrongBook> getBooks() {
        return books;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }


    public void setBooks(List<WrongBook> books) {
        this.books = books;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * Only getters are declared, so bookId and chapters stay null unless they are set by something
     * other than this class's methods.
     */
    public static class WrongBook implements Serializable {
        private String bookId;
        private List<WrongChapter> chapters;

        public String getBookId() {
            return bookId;
        }

        public List<WrongChapter> getChapters() {
            return chapters;
        }

        public static class WrongChapter implements Serializable {
            private String chapterId;
            private String chapterName;

            /**
             * Separate from WrongQuestionManager's selection, which is tracked by chapterId in its
             * own list and does not touch this flag, so the two can differ.
             */
            private boolean selected;

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public boolean isSelected() {
                return selected;
            }

            public String getChapterId() {
                return chapterId;
            }

            public String getChapterName() {
                return chapterName;
            }
        }
    }
}
