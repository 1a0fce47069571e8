/*
 * Contract for the homework-assigning service: the grade book list kept in the local book table,
 * the selected book and its sections, and a basket of chosen sections and questions. Section loads
 * report to two listeners set separately, one for chant and one for basic sections. Basket changes
 * go to one count listener and to the observer.
 */
package com.cyvorio.rc.teacher.modules.services.assign;

import com.solsabex.framework.servcie.BaseService;
import com.cyvorio.rc.teacher.modules.beans.OnlineSectionInfo;
import com.cyvorio.rc.teacher.modules.database.bean.BookItem;

import java.util.List;

/**
 *	作业操作的服务
 */
public interface HomeworkService extends BaseService {
	public static final String SERVICE_NAME = "com.knownbox.wb.teacher_assigning_homework_service";
	
	public List<BookItem> getGradeList();
	/**
	 * Downloads only when force is true or the local list is empty, and reports nothing when it
	 * ends.
	 */
	public void loadGradeBook(boolean force);
	/**
	 * Always fetches the server list and reports to the listener, which may be null.
	 */
	public void loadGradeBook(OnLoadGradeBookListener listener);
	/**
	 * Reads the local table only; call a loadGradeBook variant first to fill it.
	 */
	public List<BookItem> getBookListByGrade(String grade);
	
	public BookItem getSelectedBook();
	/**
	 * Stores the book's ID and starts loading its sections for both section listeners.
	 */
	public void selectBook(BookItem book);
	
	public boolean isSectionBasketEmpty();
	public List<OnlineSectionInfo.SectionInfo> getSectionBasket();
	public void updateSection(OnlineSectionInfo.SectionInfo info);
	public void clearSectionBasket();
	/**
	 * Changes the basket at once and reports the new counts.
	 */
	public void removeQuestions(String[] questionID);
	/**
	 * Sends updateAction for the given question IDs and passes the server's JSON answer to the
	 * listener.
	 */
	public void updateQuestion(String updateAction,String[] questionID, OnLoadQuestionsListener listener);
	/**
	 * Fetches any basket questions that still need data, then sends the basket JSON to the
	 * listener.
	 */
	public void loadBasketDetail(OnLoadQuestionsListener listener);
	
	public void setOnLoadChantSectionListener(OnLoadSectionsListener listener);
	public void setOnLoadBasicSectionListener(OnLoadSectionsListener listener);
	
	public void setOnSectionBasketChangeListener(OnSectionBasketChangeListener listener);

	/**
	 * Every listener here hears each basket change.
	 */
	public HomeworkServiceObserver getObserver();

	public interface OnSelectedEnSectionChangeListener {
		public void onEnSectionChanged(int index);
	}
}
