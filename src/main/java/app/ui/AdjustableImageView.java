/*
 * Measures the view from a source size kept in two static fields shared by every instance, not
 * from the drawable. The overridden setters pass their values on to ImageView and keep copies for
 * onMeasure. With adjustViewBounds on, any side the parent does not fix exactly is bounded and may
 * be changed to match the source aspect ratio.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class AdjustableImageView extends ImageView {

	/**
	 * Set these before layout. A width of zero or less turns off both the source size and aspect
	 * fitting, so only padding and the suggested minimum count.
	 */
	public static int originalHeight, originalWidth;

	private boolean adjustViewBounds;

	private int maxWidth, maxHeight;

	public AdjustableImageView(final Context context) {

		super(context);
		// ImageView's own one-argument constructor sets its limits without setMaxWidth and
		// setMaxHeight; these copies take the same unlimited values.
		maxWidth = maxHeight = Integer.MAX_VALUE;
	}

	public AdjustableImageView(final Context context, final AttributeSet attrs) {

		super(context, attrs);
	}

	public AdjustableImageView(final Context context, final AttributeSet attrs, final int defStyle) {

		super(context, attrs, defStyle);
	}

	@Override
	public final void setAdjustViewBounds(final boolean adjustViewBounds) {

		super.setAdjustViewBounds(adjustViewBounds);
		this.adjustViewBounds = adjustViewBounds;
	}

	@Override
	public final void setMaxWidth(final int maxWidth) {

		super.setMaxWidth(maxWidth);
		this.maxWidth = maxWidth;
	}

	@Override
	public final void setMaxHeight(final int maxHeight) {

		super.setMaxHeight(maxHeight);
		this.maxHeight = maxHeight;
	}

	@Override
	protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		boolean widthFitted = false, heightFitted = false;
		int w = 0, h = 0;
		float aspect = 0;

		if (originalWidth > 0) {

			w = originalWidth;
			h = originalHeight;

			if (w <= 0)
				w = 1;

			// A non-positive height becomes 1, so the aspect division below never divides by zero.
			if (h <= 0)
				h = 1;

			if (adjustViewBounds) {

				final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
				final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

				// A side may be changed unless the parent fixed it exactly; AT_MOST and
				// UNSPECIFIED both count as free.
				widthFitted = widthMode != MeasureSpec.EXACTLY;
				heightFitted = heightMode != MeasureSpec.EXACTLY;

				aspect = (float) w / (float) h;
			}
		}

		final int paddingW = getPaddingLeft() + getPaddingRight();
		final int paddingH = getPaddingTop() + getPaddingBottom();

		int resolvedWidth, resolvedHeight;

		// Example with no padding and default limits: a 400x200 source (aspect 2), width AT_MOST
		// 300 and height UNSPECIFIED are bounded to 300x200. Width derived from height is 400,
		// which is too wide, so height becomes 300/2 = 150, giving 300x150.
		if (widthFitted || heightFitted) {

			final int widthSize = measureDimension(w + paddingW, maxWidth, widthMeasureSpec);
			final int heightSize = measureDimension(h + paddingH, maxHeight, heightMeasureSpec);

			resolvedWidth = widthSize;
			resolvedHeight = heightSize;

			if (aspect != 0.0f) {

				final float viewAspect = (float) (widthSize - paddingW) / (float) (heightSize - paddingH);

				// keep the image's aspect ratio by adjusting a dimension that is not fixed
				if (Math.abs(viewAspect - aspect) > 0.0000001) {

					boolean done = false;

					if (widthFitted) {

						// Width is tried first and kept only if it fits inside the bounded width.
						// Otherwise height is derived from width, if height is free.
						final int derivedWidth = (int) ((heightSize - paddingH) * aspect) + paddingW;

						if (derivedWidth <= widthSize) {
							resolvedWidth = derivedWidth;
							done = true;
						}
					}

					if (!done && heightFitted)
						resolvedHeight = (int) ((widthSize - paddingW) / aspect) + paddingH;
				}
			}

		} else {

			// The desired size is the source size plus padding, but never below the suggested
			// minimum; resolveSize then applies the parent's spec.
			final int widthSize = Math.max(w + paddingW, getSuggestedMinimumWidth());
			final int heightSize = Math.max(h + paddingH, getSuggestedMinimumHeight());

			resolvedWidth = resolveSize(widthSize, widthMeasureSpec);
			resolvedHeight = resolveSize(heightSize, heightMeasureSpec);
		}

		setMeasuredDimension(resolvedWidth, resolvedHeight);
	}

	/**
	 * An exact spec wins even above maxSize. AT_MOST takes the smallest of the desired size, the
	 * spec size and the max. UNSPECIFIED is capped only by the max.
	 */
	private static int measureDimension(final int desiredSize, final int maxSize, final int measureSpec) {

		final int result;

		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);

		switch (specMode) {

		case MeasureSpec.EXACTLY:
			result = specSize;
			break;

		case MeasureSpec.AT_MOST:
			result = Math.min(Math.min(desiredSize, specSize), maxSize);
			break;

		case MeasureSpec.UNSPECIFIED:
			result = Math.min(desiredSize, maxSize);
			break;

		default:
			result = desiredSize;
		}

		return result;
	}
}
