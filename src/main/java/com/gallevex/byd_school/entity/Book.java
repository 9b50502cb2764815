/*
 * Holds a library book's image, title, author and read count as strings. The one-argument
 * constructor instead holds only a placeholder message for an empty list, and any field a
 * constructor does not set stays null.
 */
package com.gallevex.byd_school.entity;

/**
 * 图书馆的书; 列表为空时只带一条提示
 */
public class Book {
	private String bookImg, bookTitle, bookAuthor, bookReadTimes, bookListIsNull;

	public Book(String bookImg, String bookTitle, String bookAuthor,
			String bookReadTimes) {
		this.bookImg = bookImg;
		this.bookTitle = bookTitle;
		this.bookAuthor = bookAuthor;
		this.bookReadTimes = bookReadTimes;
	}

	public Book(String bookListIsNull) {
		this.bookListIsNull = bookListIsNull;
	}

	public String getBookImg() {
		return bookImg;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public String getBookAuthor() {
		return bookAuthor;
	}

	public String getBookReadTimes() {
		return bookReadTimes;
	}

	public String getBookListIsNull() {
		return bookListIsNull;
	}
}
