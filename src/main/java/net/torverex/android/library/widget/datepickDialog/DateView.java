/*
 * Draws a calendar cell with a date line above a price line, doing all the drawing in onDraw
 * rather than through TextView's own text rendering. The setters only store colours, strings,
 * sizes and border widths, and the changes show on the next draw. onDraw paints the background,
 * the borders and both strings into a new ARGB bitmap each time and then copies it to the canvas.
 * The two lines are stacked with iDisDatePrice between them and are centred vertically as a block
 * only when the gravity is exactly CENTER or CENTER_VERTICAL. Each line is centred horizontally
 * and cut to the characters that fit its width.
 */
package net.torverex.android.library.widget.datepickDialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class DateView extends TextView
{
	/**
	 * Orientation selectors passed to getCenterStart.
	 */
	private static final int HORIZONTAL = 1;
	private static final int VERTICAL = 2;
	
	private int		clrBk		= 0xFF000000;
	private int		clrDate		= 0xFFFFFFFF;
	private int		clrPrice	= 0xFFFFFFFF;
	private int 	clrBorder	= 0xFFFFFFFF;
	private String	sDate;
	private String	sPrice;
	/**
	 * Gap in pixels between the date line and the price line.
	 */
	private int		iDisDatePrice = 0;
	/**
	 * A size of 0 leaves the Paint's current text size in place.
	 */
	private float	fDateTextSize = 0;
	private float	fPriceTextSize = 0;
	
	/**
	 * Border width in pixels for each side; 0 draws no line on that side.
	 */
	private int iBorderLeft;
	private int iBorderTop;
	private int iBorderRight;
	private int iBorderBottom;
	
	//--------------------------------------------------------------
	//	Methods
	//--------------------------------------------------------------
	public DateView(Context context)
	{
		super(context);
		
		sDate = "";
		sPrice = "";
		
		iBorderLeft		= 0;
		iBorderTop		= 0;
		iBorderRight	= 0;
		iBorderBottom	= 0;
	}
	
	public DateView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		sDate = "";
		sPrice = "";
		
		iBorderLeft		= 0;
		iBorderTop		= 0;
		iBorderRight	= 0;
		iBorderBottom	= 0;
		
		getCustomizeAttr(context, attrs);
	}
	
	public DateView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		sDate = "";
		sPrice = "";
		
		iBorderLeft		= 0;
		iBorderTop		= 0;
		iBorderRight	= 0;
		iBorderBottom	= 0;
		
		getCustomizeAttr(context, attrs);
	}

	private void getCustomizeAttr(Context ctx, AttributeSet attrs)
	{
	}
	
	public void setDateViewBackgroundColorResouce(int resColor)
	{
		clrBk = getResources().getColor(resColor);
	}
	
	public void setDateViewDateTextColorResouce(int resColor)
	{
		clrDate = getResources().getColor(resColor);
	}
	
	public void setDateViewPriceTextColorResouce(int resColor)
	{
		clrPrice = getResources().getColor(resColor);
	}
	
	public void setDateText(int resText)
	{
		sDate = getResources().getString(resText);
	}
	
	public void setPriceText(int resText)
	{
		sPrice = getResources().getString(resText);
	}
	
	public void setDateViewBackgroundColor(int color)
	{
		clrBk = color;
	}
	
	public void setDateViewDateTextColor(int color)
	{
		clrDate = color;
	}
	
	public void setDateViewPriceTextColor(int color)
	{
		clrPrice = color;
	}
	
	public void setDateText(String text)
	{
		sDate = text;
	}
	
	public void setPriceText(String text)
	{
		sPrice = text;
	}
	
	public void setDateTextSize(float size)
	{
		fDateTextSize = size;
	}
	
	public void setPriceTextSize(float size)
	{
		fPriceTextSize = size;
	}
	
	public void setDatePriceDistance(int distance)
	{
		iDisDatePrice = distance;
	}
	
	public void setBorderColorResource(int resColor)
	{
		clrBorder = getResources().getColor(resColor);
	}
	
	public void setBorderColor(int color)
	{
		clrBorder = color;
	}
	
	public void setBorder(int left, int top, int right, int bottom)
	{
		iBorderLeft		= left;
		iBorderTop		= top;
		iBorderRight	= right;
		iBorderBottom	= bottom;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		Rect rContainer = new Rect(0,0,getWidth(), getHeight());
		
		// draw into an off-screen bitmap first, then copy it to the view canvas
		Canvas cache = new Canvas();
		Bitmap cacheBitmap = Bitmap.createBitmap(rContainer.width(), rContainer.height(), Bitmap.Config.ARGB_8888);
		cache.setBitmap(cacheBitmap);
		
		int paddingLeft		= getPaddingLeft();
		int paddingTop		= getPaddingTop();
		int paddingRight	= getPaddingRight();
		int paddingBottom	= getPaddingBottom();
		
		int borderLeft		= iBorderLeft;
		int borderTop		= iBorderTop;
		int borderRight		= iBorderRight;
		int borderBottom	= iBorderBottom;
		
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(clrBk);
		p.setStyle(Paint.Style.FILL);
		cache.drawRect(rContainer, p);
		
		drawBorder(cache,p,clrBorder,rContainer, borderLeft, borderTop, borderRight, borderBottom);
		
		// -- get date start y offset --
		if(fDateTextSize > 0)
			p.setTextSize(fDateTextSize);
		
		// The heights are measured with each size in turn, so the paint holds the price size when
		// drawing begins.
		int hDate = getTextHeight(p);
		
		if(fPriceTextSize > 0)
			p.setTextSize(fPriceTextSize);
		
		int hPrice = getTextHeight(p);
		
		// Without a centring gravity the block starts at the top padding.
		int tText = paddingTop;
		int gravity = getGravity();
		// The switch matches exact values only; any other gravity, including one that adds other
		// flags, keeps the start at the top padding.
		switch(gravity)
		{
		// -- 垂直居中 --
		case Gravity.CENTER:
		case Gravity.CENTER_VERTICAL:
			tText = getCenterStart(VERTICAL, rContainer, hDate + hPrice + iDisDatePrice, 
					paddingTop, paddingBottom, borderTop, borderBottom);
			break;
		default:
			break;
		}
		
		// Both rectangles span the width inside the padding and borders; the price rectangle
		// starts iDisDatePrice below the bottom of the date rectangle.
		Rect rDate	= new Rect(rContainer.left + paddingLeft + borderLeft, 
				tText, rContainer.right - paddingRight - borderRight, tText + hDate);
		
		Rect rPrice	= new Rect(rDate.left, rDate.bottom + iDisDatePrice, 
				rDate.right, rDate.bottom + iDisDatePrice + hPrice);
		// --------------------------
		
		
		if(!TextUtils.isEmpty(sDate))
		{
			if(this.fDateTextSize > 0)
			{
				p.setTextSize(this.fDateTextSize);
			}
			p.setColor(clrDate);
			drawText(cache, p, rDate, Gravity.CENTER, sDate);
		}
		
		if(!TextUtils.isEmpty(this.sPrice))
		{
			if(this.fPriceTextSize > 0)
			{
				p.setTextSize(this.fPriceTextSize);
			}
			p.setColor(clrPrice);
			drawText(cache, p, rPrice, Gravity.CENTER, sPrice);
		}

		// The bitmap is recycled right after the copy, since a new one is created on every draw.
		canvas.drawBitmap(cacheBitmap, 0f, 0f, null);
		cacheBitmap.recycle();
		
	}
	
	/**
	 * Each line is offset by half its stroke width, rounded up, so the stroke lands inside r. For
	 * a right border of 1, (1+1)>>1 = 1 puts the line at r.right - 1, the last pixel column; for a
	 * width of 2 it is still r.right - 1, and the stroke covers two columns.
	 */
	private void drawBorder(Canvas canvas, Paint p, int color, Rect r, 
			int borderLeft, int borderTop, int borderRight, int borderBottom)
	{
		p.setColor(color);
		
		if(borderLeft > 0)
		{
			p.setStrokeWidth(borderLeft);
			canvas.drawLine(r.left + ((borderLeft+1) >> 1) - 1, r.top - 1, 
						r.left + ((borderLeft+1) >> 1), r.bottom, p);
		}
		
		if(borderTop > 0)
		{
			p.setStrokeWidth(borderTop);
			canvas.drawLine(r.left, r.top + ((borderTop+1) >> 1) - 1, 
						r.right, r.top + ((borderTop+1) >> 1) - 1, p);
		}
		
		if(borderRight > 0)
		{
			p.setStrokeWidth(borderRight);
			canvas.drawLine(r.right - ((borderRight+1) >> 1), r.top - 1, 
						r.right - ((borderRight+1) >> 1), r.bottom, p);
		}
		
		if(borderBottom > 0)
		{
			p.setStrokeWidth(borderBottom);
			canvas.drawLine(r.left, r.bottom - ((borderBottom+1) >> 1), 
					r.right, r.bottom - ((borderBottom+1) >> 1), p);
		}
	}
	
	private void drawText(Canvas canvas, Paint p, Rect r, int gravity, String text)
	{
		if(!TextUtils.isEmpty(text))
		{
			int hText = getTextHeight(p);
			
			int vStart		= 0;
			int hStart		= 0;
			int wText		= 0;
			int nChar		= 0;
			
			// The centred top plus the text height is used as the text baseline.
			vStart = getCenterStart(VERTICAL, r, hText, 0, 0, 0, 0) + hText;
			
			// get the displayable character count
			nChar = p.breakText(text, true, r.width(), null);
			// breakText measures from the start of the string, so text wider than r is cut to the
			// characters that fit, and only their width is used for alignment.
			wText = getTextWidth(p, text, 0, nChar);
			
			switch(gravity)
			{
			case Gravity.RIGHT:
				hStart = r.right - wText;
				break;
			case Gravity.CENTER:
			case Gravity.CENTER_HORIZONTAL:
				hStart = getCenterStart(HORIZONTAL, r, wText, 0, 0, 0, 0);
				break;
			default:
				hStart = r.left;
				break;
			}
			
			canvas.drawText(text, 0, nChar, hStart, vStart, p);
		}
	}
	
	/**
	 * Ascent is negative, so descent - ascent is the full line height, rounded up.
	 */
	private int getTextHeight(Paint p)
	{
		Paint.FontMetrics fm = p.getFontMetrics();
		return (int)Math.ceil(fm.descent - fm.ascent);
	}
	
	/**
	 * Returns the first pixel of a span of the given size centred in r after the offsets, rounding
	 * odd leftover space up and then stepping back one pixel. With width 40 and size 20, tmp is 20
	 * and the start is r.left + 9; with size 19, tmp is 21, (21+1)>>1 = 11, and the start is
	 * r.left + 10.
	 */
	protected int getCenterStart(int orientation, Rect r, int size, 
								int padding1, int padding2, int border1, int border2)
	{
		int start = 0;
		if(HORIZONTAL == orientation)
		{
			int tmp = r.width() - size - padding1 - padding2 - border1 - border2;
			start = (r.left + padding1 + border1) + (tmp % 2 == 0 ? (tmp >> 1) : ((tmp + 1) >> 1)) - 1;
		}
		else if(VERTICAL == orientation)
		{
			int tmp = r.height() - size - padding1 - padding2 ;
			start = (r.top + padding1 - border1) + (tmp % 2 == 0 ? (tmp >> 1) : ((tmp + 1) >> 1)) - 1;
		}
		return start;
	}
	
	/**
	 * Sums the per-character widths from start up to end, stopping at the string length, and
	 * rounds the total; empty or null text gives 0.
	 */
	protected int getTextWidth(Paint p, String text, int start, int end)
	{
		if(TextUtils.isEmpty(text))
		{
			return 0;
		}else
		{
			float widths[] = new float[text.length()];
			float width = 0;
			p.getTextWidths(text, widths);

			for(int i = start; i < end && i < widths.length; i++)
			{
				width += widths[i];
			}
			
			return Math.round(width);
		}
	}
}
