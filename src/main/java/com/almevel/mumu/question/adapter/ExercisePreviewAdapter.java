/*
 * Expandable-list adapter that previews a grouped set of questions: each group is a titled section
 * and each child is a question card. A card shows the question's content, audio players, a
 * type-specific answer area and score controls. The groups and their question lists belong to the
 * caller and are changed in place by score edits, reordering and deletion, each followed by
 * notifyDataSetChanged. Deletion also removes the question from the ExercisesGroupingUtils basket,
 * and that shared helper supplies the question numbers and group totals shown. The edit row is
 * hidden unless the current user's identity equals 1.
 */
package com.almevel.mumu.question.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumu_view.view.exercise.classification.ClassificationNormalView;
import com.almevel.mumu_view.view.exercise.complex.ComplexItemView;
import com.almevel.mumu_view.view.exercise.matching.MatchingNormalView;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.Num2ChineseUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.mumuclass.lib_common.view.IphoneTreeView;
import com.almevel.mumuclass.lib_common.view.Mp3Player;

import java.util.List;
import java.util.Locale;

/**
 * Description: 预览试卷adapter
 */
public class ExercisePreviewAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {
    private Context context;
    private List<ResQuestionListBeans> groups;
    private IphoneTreeView treeView;
	/**
	 * Read once in the constructor, so it does not follow later changes to the current user.
	 */
	private boolean isTeacher;

    public ExercisePreviewAdapter(Context context, IphoneTreeView treeView, List<ResQuestionListBeans> groups) {
        this.context = context;
        this.groups = groups;
        this.treeView = treeView;
		// A user must already be held by GlobalVariable, since its identity is read through
		// chained calls without checks.
		isTeacher = GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 1;
    }

    /**************** 添加完题目或分组后或添加分值后回调函数********************************/
    public void onScoresChanged() {
    }

    /**
     * Called with onScoresChanged after a question is deleted. Both hooks have empty bodies in
     * this class.
     */
    public void onGroupsChanged() {
    }

    /************************* Child *********************/
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getQuestion(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are plain positions and hasStableIds returns false, so ids shift
        // whenever questions move or are removed.
        return childPosition;
    }

    /**
     * Looks up every card view once and stores itself as the view's tag, which getChildView reads
     * back when a view is recycled.
     */
    static class ChildViewHolder {
        HtmlTextView contentView;
		LinearLayout answerLayout;
		TextView upText;
		TextView downText;
		LinearLayout consolidateLayout;
		TextView removeButton;
		RelativeLayout titleLayout;
		TextView subjectiveText;
		TextView numberText;
		TextView exerciseScoreText;
		LinearLayout musicLayout;
		LinearLayout contentLayout;
		TextView scoreText;
		ImageButton addButton;
		ImageButton reduceButton;
		TextView invalidText;

        ChildViewHolder(View view) {
        	contentView = view.findViewById(R.id.content);
        	answerLayout = view.findViewById(R.id.answer_layout);
        	consolidateLayout = view.findViewById(R.id.consolidate_setting_ll);
        	numberText = view.findViewById(R.id.exercises_number);
        	removeButton = view.findViewById(R.id.btn_consolidate_remove);
        	subjectiveText = view.findViewById(R.id.tv_issubjective);
        	addButton = view.findViewById(R.id.button_add);
        	reduceButton = view.findViewById(R.id.button_reduce);
        	scoreText = view.findViewById(R.id.tv_score_child);
        	invalidText = view.findViewById(R.id.invalid_tv);
			upText = view.findViewById(R.id.item_up_tv);
			downText = view.findViewById(R.id.item_down_tv);
			exerciseScoreText = view.findViewById(R.id.item_exercise_score_tv);
			titleLayout = view.findViewById(R.id.consolidate_title);
			musicLayout = view.findViewById(R.id.music_layout);
			contentLayout = view.findViewById(R.id.content_layout);
            view.setTag(this);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Position -1 gives zero, which getTreeHeaderState relies on. A null groups list or a
        // group whose data list is null also counts as zero children.
        if (groupPosition != -1)
            return groups == null ? 0 : groups.get(groupPosition).getmDatas() == null ? 0 : groups.get(groupPosition).getmDatas().size();
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_preview_exercises_layout, null);
            holder = new ChildViewHolder(convertView);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final ResQuestionListBeans groupBean = groups.get(groupPosition);
        final ResQuestionListBean bean = getQuestion(groupPosition, childPosition);
		String str = bean.getContent();
		// The HTML is set again only when the content differs from what the view holds, or is
		// null. A null or empty content renders as an empty string.
		if (str == null || !str.equals(holder.contentView.text)) {
			if (!TextUtils.isEmpty(str)) {
				holder.contentView.setHtmlFromString(str, false);
			} else {
				holder.contentView.setHtmlFromString("", false);
			}
		}
		// Audio and answer areas are cleared and rebuilt on every bind, because a recycled card
		// may still hold another question's views.
		addAudioPlayers(holder, bean);
		fillAnswerArea(holder, bean, childPosition);
		updateScoreViews(holder, bean);

        // Listeners are bound again on every call, so their captured positions and beans match the
        // question now shown.
        bindDeleteButton(groupPosition, childPosition, holder, convertView);
        // 加分按钮
        bindScoreAddButton(groupPosition, holder, groupBean, bean);
        // 减分按钮
        bindScoreReduceButton(groupPosition, holder, groupBean, bean);
        // 前移按钮
        bindMoveUpButton(childPosition, holder, groupBean, bean);
        // 后移按钮
        bindMoveDownButton(childPosition, holder, groupBean, bean);
		// isTeacher is fixed for the adapter's lifetime, so a recycled card never needs this row
		// turned back on.
		if (!isTeacher) {
			holder.consolidateLayout.setVisibility(View.GONE);
		}
        return convertView;
    }

    /**
     * Lowers the question's score by one but never below 1. If the group holds a single question
     * and the group score is above 1, the group score follows and its title is refreshed. For
     * example, a lone question at 3 in a group scored 3 becomes 2 and 2.
     */
    private void bindScoreReduceButton(final int groupPosition, ChildViewHolder holder, final ResQuestionListBeans groupBean, final ResQuestionListBean bean) {
        holder.reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if (bean.getScoreTotal() <= 1) {
					Toast.makeText(context, groupBean.getTitle() + "最小分值为1", Toast.LENGTH_SHORT).show();
				} else {
					bean.setScoreTotal(bean.getScoreTotal() - 1);
					if (groups.get(groupPosition).getmDatas().size() == 1 && groups.get(groupPosition).getScore() > 1) {
						groups.get(groupPosition).setScore(groups.get(groupPosition).getScore() - 1);
						ExercisesGroupingUtils.getInstence().setTitleScore(groupBean);
					}
					notifyDataSetChanged();
					onScoresChanged();
				}
            }
        });
    }

    /**
     * Questions in "blankScore" or "zhublankScore" groups are capped at maxBlankScore (10), and
     * all others at maxScore (60). For example, a blank-group question at 10 shows the blank limit
     * toast, while a normal question at 10 goes to 11. groupBean.getType() must be non-null for
     * these comparisons.
     */
    private void bindScoreAddButton(final int groupPosition, ChildViewHolder holder, final ResQuestionListBeans groupBean, final ResQuestionListBean bean) {
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((groupBean.getType().equals("blankScore") || groupBean.getType().equals("zhublankScore")) && bean.getScoreTotal() >= maxBlankScore) {
                    Toast.makeText(context, groupBean.getTitle() + "每小空最大分值为" + maxBlankScore, Toast.LENGTH_SHORT).show();
                } else if (bean.getScoreTotal() >= maxScore) {
                    Toast.makeText(context, groupBean.getTitle() + "最大分值为" + maxScore, Toast.LENGTH_SHORT).show();
                } else {
                    bean.setScoreTotal(bean.getScoreTotal() + 1);
                    // The group score rises with the question only when the group holds exactly
                    // one question.
                    if (groups.get(groupPosition).getmDatas().size() == 1) {
                        groups.get(groupPosition).setScore(groups.get(groupPosition).getScore() + 1);
                        ExercisesGroupingUtils.getInstence().setTitleScore(groupBean);
                    }
                    notifyDataSetChanged();
                    onScoresChanged();
                }
            }
        });
    }

    /**
     * Formats the score once through Utils.getScoreString and uses it in three labels: the short
     * score, a numbered heading, and the template text. The heading's number comes from
     * ExercisesGroupingUtils across all groups. Composite questions hide every score label and the
     * subjective marker. Other questions show the labels and show the marker only when a picture
     * answer is needed.
     */
    private void updateScoreViews(ChildViewHolder holder, ResQuestionListBean bean) {
		String template = context.getResources().getString(R.string.exercises_score_text);
		String scoreStr = Utils.getScoreString(bean.getScoreTotal());
		holder.scoreText.setText(String.format("%s分", scoreStr));
		holder.numberText.setText(String.format(Locale.getDefault(), "第%d题 %s",
				ExercisesGroupingUtils.getInstence().getQuestionNum(bean, groups), String.format(template, scoreStr)));

		holder.exerciseScoreText.setText(String.format(template, "" + scoreStr));


		if (ExercisesGroupingUtils.getInstence().isComplex(bean)) {
        	holder.scoreText.setVisibility(View.GONE);
        	holder.numberText.setVisibility(View.GONE);
        	holder.exerciseScoreText.setVisibility(View.GONE);
			holder.subjectiveText.setVisibility(View.GONE);
		} else {
			holder.scoreText.setVisibility(View.VISIBLE);
			holder.numberText.setVisibility(View.VISIBLE);
			holder.exerciseScoreText.setVisibility(View.VISIBLE);
			if (!bean.isNeedPictureAnswer()) {
				holder.subjectiveText.setVisibility(View.GONE);
			} else {
				holder.subjectiveText.setVisibility(View.VISIBLE);
			}
		}
		// The invalid marker shows only when IsCorrected is exactly "1". A null or any other value
		// hides it.
		if ("1".equals(bean.getIsCorrected())) {
			holder.invalidText.setVisibility(View.VISIBLE);
		} else {
			holder.invalidText.setVisibility(View.GONE);
		}
	}

	/**
	 * Each sub-question gets its own ComplexItemView with its bottom buttons hidden, numbered by
	 * the shared grouping helper.
	 */
	private void addSubQuestionViews(ChildViewHolder holder, ResQuestionListBean bean) {
		for (int i = 0; i < StringUtils.getListSize(bean.getSubQuestions()); i++) {
            ResQuestionListBean subBean = bean.getSubQuestions().get(i);

            ComplexItemView itemView = new ComplexItemView(context);
            itemView.setData(subBean, ExercisesGroupingUtils.getInstence().getQuestionNum(subBean, groups), true);
            itemView.setShowBottomButton(false);
            holder.answerLayout.addView(itemView);
        }
    }

	/**
	 * Adds one Mp3Player per attachment URL. Existing players are removed first so that recycled
	 * cards do not stack them.
	 */
	private void addAudioPlayers(ChildViewHolder holder, ResQuestionListBean bean) {
		holder.musicLayout.removeAllViews();
		if (bean.getAttachments() != null && bean.getAttachments().size() > 0) {
			List<ResQuestionListBean.Attach> attachList = bean.getAttachments();
			for (int i = 0; i < StringUtils.getListSize(attachList); i++) {
				Mp3Player player = new Mp3Player(context, 1);
				player.init(attachList.get(i).getUrl());
				holder.musicLayout.addView(player);
			}
		}
	}

	private void addMatchingView(ChildViewHolder holder, ResQuestionListBean bean) {
		MatchingNormalView matchingNormalView = new MatchingNormalView(context);
		matchingNormalView.setDatas(bean);
		holder.answerLayout.addView(matchingNormalView);
	}

	private void addClassificationView(ChildViewHolder holder, ResQuestionListBean bean, int questionIndex) {
		ClassificationNormalView classificationNormalView = new ClassificationNormalView(context);
		classificationNormalView.setBackgroundResource(R.color.white);
		classificationNormalView.setDatas(bean);
		holder.answerLayout.addView(classificationNormalView);
	}

	/**
	 * Inflates one row per choice, with the option label on the checkbox and the choice value
	 * rendered as HTML.
	 */
	private void addChoiceViews(ChildViewHolder holder,List<ChoiceListBean>choiceList){
		for (int i = 0; i < StringUtils.getListSize(choiceList); i++) {
			View childView = View.inflate(context, R.layout.item_exercises_choose_view, null);
			AppCompatCheckBox checkBox = childView.findViewById(R.id.select_checkbox);
			HtmlTextView mTextView = childView.findViewById(R.id.answer_content);
			ChoiceListBean choiceBean = choiceList.get(i);
			mTextView.setHtmlFromString(choiceBean.getValue(), false);
			checkBox.setText(choiceBean.getOption());
			holder.answerLayout.addView(childView);
		}
	}

    /**
     * Clears the answer area, then sets sizes by question type. QT006 and QT008 keep the content
     * view at a fixed 160dp height with no answer padding and add sub-question views. Every other
     * type swaps the two params so the content wraps and its layout is 160dp, pads the answer area
     * by 16dp, and adds a matching, classification or choice view for QT009, QT010 or QT001/QT002.
     * Any other type leaves the answer area empty.
     */
    private void fillAnswerArea(ChildViewHolder holder, ResQuestionListBean bean, int questionIndex) {
        holder.answerLayout.removeAllViews();
		String filterType = bean.getFilterType();
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.height = DisplayUtil.dip2px(context, 160f);
		holder.contentView.setLayoutParams(param);
		holder.contentLayout.setLayoutParams(param2);
		// Padding is reset on every bind because a recycled card may still carry the 16dp padding
		// set for another type.
		holder.answerLayout.setPadding(0,0,0,0);
		// 含小题的题型逐个添加小题
		if ("QT006".equals(filterType) || "QT008".equals(filterType)) {
			addSubQuestionViews(holder, bean);
		} else {
			holder.contentView.setLayoutParams(param2);
			holder.contentLayout.setLayoutParams(param);
			int padding = DisplayUtil.dip2px(context, 16f);
			holder.answerLayout.setPadding(padding,0,padding,padding);
			List<ChoiceListBean> choiceList = bean.getChoiceList();
			// 处理连线
			if ("QT009".equals(filterType)) {
				addMatchingView(holder, bean);
			}
			// 处理分类
			else if ("QT010".equals(filterType)) {
				addClassificationView(holder, bean, questionIndex);
			}
			// 处理选择判断
			else if ("QT001".equals(filterType) || "QT002".equals(filterType)) {
				// 逐个添加选项
				addChoiceViews(holder, choiceList);
			}
		}
    }

	/**
	 * The move-up control is hidden on every bind. When it is used, it moves the question one slot
	 * up, and at position 0 it shows a toast instead.
	 */
	private void bindMoveUpButton(final int childPosition, ChildViewHolder holder, final ResQuestionListBeans groupBean, final ResQuestionListBean bean) {
    	holder.upText.setVisibility(View.GONE);
		holder.upText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (childPosition == 0) {
					Toast.makeText(context, "已在最上一题", Toast.LENGTH_SHORT).show();
				} else {
					// Removing first and then inserting at childPosition - 1 moves the same bean
					// up. For example, index 2 goes to 1 and the former 1 shifts to 2.
					groupBean.getmDatas().remove(childPosition);
					groupBean.getmDatas().add(childPosition - 1, bean);
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Mirror of the move-up binding: hidden on every bind, it moves the question down one slot and
	 * shows a toast at the last index, size - 1.
	 */
	private void bindMoveDownButton(final int childPosition, ChildViewHolder holder, final ResQuestionListBeans groupBean, final ResQuestionListBean bean) {
		holder.downText.setVisibility(View.GONE);
		holder.downText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (childPosition == groupBean.getmDatas().size() - 1) {
					Toast.makeText(context, "已在最下一题", Toast.LENGTH_SHORT).show();
				} else {
					groupBean.getmDatas().remove(childPosition);
					groupBean.getmDatas().add(childPosition + 1, bean);
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Collapses the card, and only when the animation ends does it remove the question, drop the
	 * group if it is now empty, and remove the question from the basket. It then restores the
	 * card's height, refreshes the list and calls both hooks.
	 */
	private void removeQuestion(final View view,final int groupPosition, final int childPosition) {
		collapseView(view, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The bean is looked up by position when the animation ends, not at click time, so
				// the positions must still match the data after the 300ms collapse.
				ResQuestionListBean bean = getQuestion(groupPosition, childPosition);
				getGroupBean(groupPosition).getmDatas().remove(bean);
				if (getGroupBean(groupPosition).getmDatas().size() == 0) {
					groups.remove(getGroupBean(groupPosition));
				}
				ExercisesGroupingUtils.getInstence().removeFromBasket(bean);
				// The collapse leaves this recycled view at a near-zero height. Without resetting
				// it to wrap-content, the view would stay collapsed when it is reused.
				view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				notifyDataSetChanged();
				onGroupsChanged();
				onScoresChanged();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * Shrinks the view's layout height linearly from its measured height to 0 over 300ms.
	 * willChangeBounds returns true because each frame changes the layout height.
	 */
	private void collapseView(final View view, Animation.AnimationListener animatinListener) {
		final int originalHeight = view.getMeasuredHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// For example, a 200px view at interpolated time 0.25 becomes 200 - 50 = 150px.
				int newHeight = originalHeight - (int) (originalHeight * interpolatedTime);
				view.getLayoutParams().height = newHeight;
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		if (animatinListener != null) {
			animation.setAnimationListener(animatinListener);
		}
		animation.setDuration(300);
		view.startAnimation(animation);
	}

	/**
	 * In edit mode 1, a dialog blocks deletion when getBasketGroupCount reports 1. In every other
	 * case the card is collapsed and removed. context must be an Activity for the cast the dialog
	 * needs.
	 */
	private void bindDeleteButton(final int groupPosition, final int childPosition, ChildViewHolder holder, final View view) {
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// 删除当前题目
				if (editMode == 1 && ExercisesGroupingUtils.getInstence().getBasketGroupCount(groups) == 1) {
					DialogUtil.show("提示","已到最后一题，不能删除","确定", (Activity) context);
				} else {
					removeQuestion(view, groupPosition, childPosition);
				}
            }
        });
    }


    /**************************** Group*****************/
    @Override
    public Object getGroup(int groupPosition) {
        return getGroupBean(groupPosition);
    }

    public ResQuestionListBeans getGroupBean(int groupPosition) {
        return groups.get(groupPosition);
    }

    public ResQuestionListBean getQuestion(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getmDatas().get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_preview_ex_group_title_layout, null);
        }
        updateGroupTitle(groupPosition, convertView, groups.get(groupPosition));
        return convertView;
    }

    private void updateGroupTitle(int groupPosition, View view, ResQuestionListBeans bean) {
        // Groups are numbered from one in Chinese numerals followed by "、", so position 0 gets the
        // numeral for 1.
        String numString = Num2ChineseUtils.numberToChinese(groupPosition + 1) + "、";

        // The group total comes from ExercisesGroupingUtils rather than from summing the children
        // here.
        String score = Utils.getScoreString(ExercisesGroupingUtils.getInstence().getTotleScore(bean));


		((TextView)view.findViewById(R.id.group_name_l)).setText(
				String.format(Locale.getDefault(), "%s%s (共%d题,合计%s分)",
						numString, bean.getTitle(), groups.get(groupPosition).getmDatas().size(), score));
    }


    /*************************** Tree*********************/
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns 0 for position -1, for an empty group, or for the header row of a collapsed group.
     * It returns 2 on a group's last child and 1 otherwise. For example, a group of 3 gives 1 at
     * child 0 and 2 at child 2.
     */
    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {
        final int childCount = getChildrenCount(groupPosition);
        // Checking -1 first keeps groups.get from being called with a negative index.
        if (groupPosition == -1 || groups.get(groupPosition).getmDatas().size() == 0) {
            return 0;
        } else if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !treeView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
        // The header is hidden whatever state, position or alpha is passed in.
        header.setVisibility(View.GONE);

    }

    private SparseIntArray expandedStates = new SparseIntArray();

    @Override
    public int getHeadViewClickStatus(int group) {
        if (expandedStates.indexOfKey(group) > 0) {
            return expandedStates.get(group);
        }
        return 0;
    }

    @Override
    public void onHeadViewClick(int group) {
    }

	/**
	 * Set by the owner and 0 by default. Only the value 1 changes behaviour, by enabling the
	 * last-item guard in bindDeleteButton.
	 */
	private int editMode;
    public void setEditMode(int editMode) {
		this.editMode = editMode;
	}

	/**
	 * Per-question caps checked by the add button: 60 in general and 10 in blank-type groups.
	 */
	private int maxScore = 60;
    private int maxBlankScore = 10;
}
