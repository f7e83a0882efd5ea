/*
 * Draws today's date as a white calendar label: the month runs vertically up the left edge, the
 * two-digit day sits in large type beside it, and the weekday follows to the right. The
 * constructor computes all three strings once from the current time and sets up paints, text
 * bounds and font metrics. onMeasure sizes the view from the day font metrics, and onDraw
 * positions each piece from those cached bounds and metrics.
 */
package cn.branonex.dratetia.ui.main.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dratetia.support.clutils.utils.DensityUtils;

import com.dratetia.support.clutils.utils.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@Deprecated
@SuppressLint("NewApi")
public class CalendarTextView extends View {

	TextPaint monthPaint;
	TextPaint dayPaint;
	TextPaint weekdayPaint;

	final boolean mirrored = false;

	Paint.FontMetrics monthMetrics;
	Paint.FontMetrics dayMetrics;
	Paint.FontMetrics weekdayMetrics;

	Rect monthBounds;
	Rect dayBounds;
	Rect weekdayBounds;

	final SimpleDateFormat monthFormat;
	final SimpleDateFormat dayFormat;

	Path textPath;

	private int padding;

	private String monthText;
	private String dayText;
	private String weekdayText;

	public CalendarTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		monthPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		dayPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		weekdayPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		monthBounds = new Rect();
		dayBounds = new Rect();
		weekdayBounds = new Rect();
		monthFormat = new SimpleDateFormat("MM月", Locale.getDefault());
		dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
		// When hardware acceleration is off, the view draws on a software layer.
		if (!DeviceUtils.isHardwareAccelerated()) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		textPath = new Path();
		padding = DensityUtils.dpToPx(context, 8);
		Calendar calendar = Calendar.getInstance();
		Date today = new Date();
		monthText = monthFormat.format(calendar.getTime());
		dayText = dayFormat.format(today);
		// Calendar.DAY_OF_WEEK gives 1 for Sunday through 7 for Saturday, which matches the cases
		// in getWeekdayText.
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		weekdayText = getWeekdayText(day);
		dayPaint.setTextSize(DensityUtils.dpToPx(context, 60));
		weekdayPaint.setTextSize(DensityUtils.dpToPx(context, 30));
		dayPaint.setColor(0xffffffff);
		weekdayPaint.setColor(0xffffffff);
		dayPaint.getTextBounds(dayText, 0, dayText.length(), dayBounds);
		weekdayPaint.getTextBounds(weekdayText, 0, weekdayText.length(), weekdayBounds);
		dayMetrics = dayPaint.getFontMetrics();
		weekdayMetrics = weekdayPaint.getFontMetrics();
		// The month size is a third of the day font's ascent. For example, an ascent of -120 px
		// gives 40 px month text, so the rotated month fits beside the day digits.
		monthPaint.setTextSize(Math.abs(-dayMetrics.ascent) / 3f);
		monthPaint.setColor(0xffffffff);
		monthPaint.getTextBounds(monthText, 0, monthText.length(), monthBounds);
		monthMetrics = monthPaint.getFontMetrics();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The width is a fixed 800 px, whatever the parent allows.
		int widthSize = 800;
		// The height covers the day glyphs from ascent to bottom. For example, an ascent of -120
		// and a bottom of 30 give 150 px.
		int heightSize = Math.round(Math.abs(-dayMetrics.ascent) + Math.abs(dayMetrics.bottom));
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = getHeight();

		textPath.reset();
		// The path runs from the bottom to the top at x equal to the month text height, so the
		// month text reads bottom to top along the left edge.
		textPath.moveTo(monthBounds.height(), height);
		textPath.lineTo(monthBounds.height(), 0);
		canvas.drawTextOnPath(monthText, textPath, dayMetrics.bottom, 0, monthPaint);
		// The baseline is raised by dayMetrics.bottom so the digits' lowest extent lands on the
		// view's bottom edge.
		canvas.drawText(dayText, monthBounds.height() + padding, height - dayMetrics.bottom, dayPaint);
		// The weekday starts one padding past the day digits. Its baseline sits a further (bottom
		// - descent) above the day baseline.
		canvas.drawText(weekdayText, monthBounds.height() + padding * 2 + dayBounds.width(),
				height - dayMetrics.bottom - (dayMetrics.bottom - dayMetrics.descent), weekdayPaint);
	}

	/**
	 * Any value outside 1..7 returns only the leading prefix, with no day suffix.
	 */
	private String getWeekdayText(int day) {
		String str = " 星期";
		switch (day) {
		case 1:
			str = str + "天";
			break;
		case 2:
			str = str + "一";
			break;
		case 3:
			str = str + "二";
			break;
		case 4:
			str = str + "三";
			break;
		case 5:
			str = str + "四";
			break;
		case 6:
			str = str + "五";
			break;
		case 7:
			str = str + "六";
			break;
		}
		return str;
	}
}
