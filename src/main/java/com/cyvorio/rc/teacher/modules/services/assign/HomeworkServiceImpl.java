/*
 * Implements the homework service on top of the local book table, user preferences and a
 * SectionBasket that caches fetched sections per book and holds the chosen sections and questions.
 * Network calls run on new threads, and the listener callbacks made from those threads are posted
 * to the UI thread through UiThreadHandler. selectBook feeds the two section listeners,
 * updateSection and removeQuestions report counts and the basket list, and loadBasketDetail and
 * updateQuestion POST question data to homework.aspx.
 */
package com.cyvorio.rc.teacher.modules.services.assign;

import android.text.TextUtils;

import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineBookInfo;
import com.cyvorio.rc.teacher.modules.beans.OnlineSectionInfo;
import com.cyvorio.rc.teacher.modules.database.bean.BookItem;
import com.cyvorio.rc.teacher.modules.database.tables.BookTable;
import com.cyvorio.rc.teacher.modules.utils.PreferencesController;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *	作业的服务
 */
public class HomeworkServiceImpl implements HomeworkService {
	/**
	 * Preference key holding the selected book's bookID, read by getSelectedBook when no book is
	 * held in memory.
	 */
	public static final String KEY_SELECTED_BOOK = "key_selected_book_id";
	
	/**
	 * Used from the UI thread and the worker threads below: per-book section records plus the
	 * basket of chosen sections and questions.
	 */
	private SectionBasket mSectionBasket = new SectionBasket();
	
	private BookItem mCurSelectedBook;
	
	private OnLoadSectionsListener mOnLoadBasicSectionListener;
	private OnLoadSectionsListener mOnLoadChantSectionListener;
	private OnSectionBasketChangeListener mOnSectionBasketChangeListener;
	private HomeworkServiceObserver mObserver = new HomeworkServiceObserver();
	
	@Override
	public List<BookItem> getGradeList() {
		return DataBaseManager.getDataBaseManager().getTable(BookTable.class).getGradeList();
	}

	@Override
	public void loadGradeBook(boolean force) {
		List<BookItem> list = getGradeList();
		// A null or empty table counts as missing, so the first call downloads even without force.
		if(force || list == null || list.isEmpty()) {
			// The download runs off the calling thread and nothing reports when it finishes. A
			// getGradeList call made right after still returns the old rows.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String url = OnlineServices.getGradeBookList();
					DataAcquirer<OnlineBookInfo> assignListAcquirer = new DataAcquirer<OnlineBookInfo>();
					OnlineBookInfo bookInfo = assignListAcquirer.get(url,new OnlineBookInfo());
					if (bookInfo.isAvailable()) {
						BookTable bookTable = DataBaseManager.getDataBaseManager().getTable(BookTable.class);
						// Deleting every row (null selection) before insert replaces the whole
						// list; on an unavailable answer the old rows stay.
						bookTable.deleteByCase(null, null);
						bookTable.insert(bookInfo.mBookList);
					}
				}
			});
			thread.start();
		}
	}

	@Override
	public List<BookItem> getBookListByGrade(String grade) {
		return DataBaseManager.getDataBaseManager().getTable(BookTable.class).getBookListByGrade(grade);
	}

	@Override
	public void loadGradeBook(final OnLoadGradeBookListener listener) {
		if (listener != null) {
			// onPreLoad runs at once on the calling thread, before the request starts.
			listener.onPreLoad();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final OnlineBookInfo bookInfo = new DataAcquirer<OnlineBookInfo>().get(OnlineServices.getGradeBookList(), new OnlineBookInfo());
				if (bookInfo.isAvailable()) {
					BookTable bookTable = DataBaseManager.getDataBaseManager().getTable(BookTable.class);
					bookTable.deleteByCase(null, null);
					bookTable.insert(bookInfo.mBookList);
				}
				// The table is already updated when this post is made, so onLoadSuccess can read
				// the new rows from getGradeList.
				if (listener != null) {
					UiThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							if (bookInfo.isAvailable()) {
								listener.onLoadSuccess();
							} else {
								listener.onLoadFail(ErrorManager.getErrorManager().getErrorHint(
										bookInfo.getRawResult(), bookInfo.getErrorDescription()));
							}
						}
					});
				}
			}
		}).start();
	}

	@Override
	public HomeworkServiceObserver getObserver() {
		return mObserver;
	}

	@Override
	public BookItem getSelectedBook() {
		// Lookup is lazy: once a book is found it is kept, and while none is found each call
		// queries again.
		if(mCurSelectedBook == null) {
			BookTable bookTable = DataBaseManager.getDataBaseManager().getTable(BookTable.class);
			String bookId = PreferencesController.getString(KEY_SELECTED_BOOK);
			// A saved ID that matches no row leaves the result null; only a missing or empty ID
			// falls back to the first FirstGrade row.
			if(!TextUtils.isEmpty(bookId)) {
				List<BookItem> bookLst = bookTable.queryByCase("book_id = ?", new String[]{bookId}, null);
				if(bookLst != null && !bookLst.isEmpty()) {
					mCurSelectedBook = bookLst.get(0);
				}
			} else {
				List<BookItem> bookLst = bookTable.queryByCase("grade = ?", new String[]{"FirstGrade"}, null);
				if(bookLst != null && !bookLst.isEmpty()) {
					mCurSelectedBook = bookLst.get(0);
				}
			}
		}
		
		return mCurSelectedBook;
	}

	@Override
	public void selectBook(BookItem book) {
		mCurSelectedBook = book;
		// book must be non-null, since its bookID is read here.
		PreferencesController.setString(KEY_SELECTED_BOOK, book.bookID);
		
		// Both section listeners get onPreload posted before any cached or fetched data is
		// delivered.
		notifyProload(mOnLoadChantSectionListener);
		notifyProload(mOnLoadBasicSectionListener);
		
		// Sections already fetched for this book are replayed with no request.
		if(mSectionBasket.containsKey(mCurSelectedBook)) {
			OnlineSectionInfo sectionInfo = mSectionBasket.getRecord(mCurSelectedBook);
			notifySuccess(sectionInfo);
		} else {
			// Captured so the worker can compare it by reference with mCurSelectedBook after the
			// request, since a later selectBook call changes the field.
			final BookItem selectedBook = mCurSelectedBook;
			Thread thread = new Thread(new Runnable() {
			    @Override
			    public void run() {
			    	String url = OnlineServices.getSections(selectedBook.bookID);
			    	DataAcquirer<OnlineSectionInfo> assignListAcquirer = new DataAcquirer<OnlineSectionInfo>();
			    	final OnlineSectionInfo sectionInfo = assignListAcquirer.get(url,new OnlineSectionInfo());
					// The answer is kept for its own book, but reaches the listeners only while
					// that book is still the selected one.
					if (sectionInfo.isAvailable()) {
						mSectionBasket.putBroswerRecord(selectedBook, sectionInfo);
						if (selectedBook == mCurSelectedBook) {
							notifySuccess(sectionInfo);
						}
					} else if (selectedBook == mCurSelectedBook) {
						notifyLoadFail(mOnLoadChantSectionListener, sectionInfo);
						notifyLoadFail(mOnLoadBasicSectionListener, sectionInfo);
					}
			    }
			});
			thread.start();
		}
	}

	@Override
	public void setOnLoadChantSectionListener(OnLoadSectionsListener listener) {
		mOnLoadChantSectionListener = listener;
	}

	@Override
	public void setOnLoadBasicSectionListener(OnLoadSectionsListener listener) {
		mOnLoadBasicSectionListener = listener;
	}
	
	
	private void notifySuccess(final OnlineSectionInfo info) {
		UiThreadHandler.post(new Runnable() {
			// Listener fields are read when the Runnable runs, not when it is posted; the chant
			// listener gets mChantPractiseList and the basic one mBasicPractiseList.
			public void run() {
				if(mOnLoadChantSectionListener != null) {
					mOnLoadChantSectionListener.onLoadSuccess(info.mChantPractiseList);
				}
				if(mOnLoadBasicSectionListener != null) {
					mOnLoadBasicSectionListener.onLoadSuccess(info.mBasicPractiseList);
				}
			}
		});
	}

	@Override
	public void setOnSectionBasketChangeListener(OnSectionBasketChangeListener listener) {
		mOnSectionBasketChangeListener = listener;
	}

	@Override
	public void updateSection(OnlineSectionInfo.SectionInfo info) {
		mSectionBasket.updateSection(info);
		// getBaksetCount gives two counts: the count listener gets both, the observer gets their
		// sum, e.g. 2 and 3 give 5.
		int[] counts = mSectionBasket.getBaksetCount();
		
		// Called with no null check and on the caller's thread, so
		// setOnSectionBasketChangeListener must run before any updateSection.
		mOnSectionBasketChangeListener.onCountChange(counts[0], counts[1]);
		mObserver.notifyDataChange(getSectionBasket(), counts[0] + counts[1]);
	}

	@Override
	public boolean isSectionBasketEmpty() {
		return mSectionBasket.isSectionBasketEmpty();
	}

	@Override
	public List<OnlineSectionInfo.SectionInfo> getSectionBasket() {
		return mSectionBasket.getBaksetList();
	}

	@Override
	public void clearSectionBasket() {
		mSectionBasket.clearSectionBasket();
	}

	
	@Override
	public void loadBasketDetail(final OnLoadQuestionsListener listener) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// notifyProload only posts to the UI thread, so it can be called from this worker.
				notifyProload(listener);
				JSONArray updateArray = mSectionBasket.isQuestionNeedUpdate();
				
				// With nothing to update, the basket JSON already held is posted and no request is
				// made.
				if(updateArray.length() == 0) {
					if(listener != null) {
						UiThreadHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onLoadSuccess(mSectionBasket.getBasketJSON());
							}
						});
					}
				} else {
					String url =OnlineServices.getTeacherUrlPrefix() + "homework.aspx";
					String jsonParams = OnlineServices.getAssignBasket(updateArray);
	
					List<BasicNameValuePair> lstPostParams = new ArrayList<BasicNameValuePair>();
					// The request body is one form field, data, holding the JSON string built from
					// updateArray.
					lstPostParams.add(new BasicNameValuePair("data", jsonParams));
					
					DataAcquirer<BaseObject> questionAcquirer = new DataAcquirer<BaseObject>();
					questionAcquirer.post(url, lstPostParams, new BaseObject() {
						@Override
						public void parse(JSONObject jsonObject) {
							super.parse(jsonObject);
							if(isAvailable()) {
								try {
									// 加入缓存回来
									mSectionBasket.addQuestion(jsonObject);
								} catch (Exception e) {
									notifyLoadFail(listener, this);
								}
								
								// 每次网络访问回来，都更新显示
								if(listener != null) {
									UiThreadHandler.post(new Runnable() {
										@Override
										public void run() {
											listener.onLoadSuccess(mSectionBasket.getBasketJSON());
										}
									});
								}
								
								// 将结果通知外部
								final int[] counts = mSectionBasket.getBaksetCount();
								// Counts are read on the worker and captured in a final array, so
								// the listener sees the values from this moment.
								if(mOnSectionBasketChangeListener != null)
									UiThreadHandler.post(new Runnable() {
										@Override
										public void run() {
											mOnSectionBasketChangeListener.onCountChange(counts[0], counts[1]);
										}
									});
								
							} else {
								notifyLoadFail(listener, this);
							}
						}
					});
				}
			}
		});
		thread.start();
	}
	
	
	@Override
	public void removeQuestions(String[] questionID) {
		mSectionBasket.removeQuestions(questionID);
		int[] counts = mSectionBasket.getBaksetCount();
		// Unlike updateSection, a missing count listener is skipped here, and the observer is
		// still told.
		if(mOnSectionBasketChangeListener != null)
			mOnSectionBasketChangeListener.onCountChange(counts[0], counts[1]);
		mObserver.notifyDataChange(getSectionBasket(), counts[0] + counts[1]);
	}

	// 如果是重复了，那么 上次的Json 请求可能尚未回来，也不影响，只不过是回调一次而已
	@Override
	public void updateQuestion(final String updateAction, final String[] questionID, final OnLoadQuestionsListener listener) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				notifyProload(listener);
				String oUrl = OnlineServices.getTeacherUrlPrefix() + "homework.aspx";
				// The basket builds the array for these IDs, and OnlineServices.changeQuestion
				// wraps it with updateAction into the data field.
				JSONArray oJsonArray = mSectionBasket.buildUpdateQuestionJSONArray(questionID);
				String jsonParams = OnlineServices.changeQuestion(updateAction,
						oJsonArray);
	
				List<BasicNameValuePair> lstPostParams = new ArrayList<BasicNameValuePair>();
				lstPostParams.add(new BasicNameValuePair("data", jsonParams));
				
				DataAcquirer<BaseObject> questionAcquirer = new DataAcquirer<BaseObject>();
				questionAcquirer.post(oUrl, lstPostParams, new BaseObject() {
					@Override
					public void parse(final JSONObject jsonObject) {
						super.parse(jsonObject);
						if(isAvailable()) {
							// The basket changes before the success post, so code reading the
							// basket in onLoadSuccess sees the update.
							mSectionBasket.updateQuestions(jsonObject);
							if(listener != null) {
								UiThreadHandler.post(new Runnable() {
									@Override
									public void run() {
										// The listener gets the raw response JSON, not the basket
										// JSON that loadBasketDetail sends.
										listener.onLoadSuccess(jsonObject);
									}
								});
							}
						} else {
							notifyLoadFail(listener, this);
						}
					}
				});
			}
		});
		thread.start();
	}

	@Override
	public void releaseAll() {
		
	}
	
	/**
	 * Null listeners are skipped, which lets callers pass null for any OnLoadListener.
	 */
	private void notifyProload(final OnLoadListener listener) {
		if(listener != null) {
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onPreload();
				}
			});
		}
	}
	
	private void notifyLoadFail(final OnLoadListener listener, final BaseObject result) {
		// The hint is built by ErrorManager from the failed response's raw result and error
		// description.
		final String hint = ErrorManager.getErrorManager().getErrorHint(
				result.getRawResult(), result.getErrorDescription());
		
		// A null listener or a null hint skips the callback, so a failure that yields no hint
		// reaches no one.
		if(listener != null && hint != null) {
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onLoadFail(hint);
				}
			});
		}
	}
}
