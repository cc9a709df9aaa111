/*
 * Shows new arrival items in an image gallery, with the selected item's title, price and colour
 * swatches below the image. onCreate loads all NewArrivalsItem entries into the adapter supplied
 * by createGalleryAdapter. It also inflates an info panel and a three-row swatch grid into the
 * base class's bottom row. Each onItemSelected call refills the text and spreads the item's
 * colours across the grid, reusing swatch views cached by position in mColorsViews. Swatches are
 * drawn by ColorRectDrawable as a rounded fill with a border ring. Sharing builds a Facebook
 * status or an HTML email from the same title and price.
 */
package no.pridevik.bikbok.ui.screens;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.domain.NewArrivalsItem;
import no.pridevik.bikbok.logic.AppCountry;
import no.pridevik.bikbok.logic.db.Preferences;
import no.pridevik.bikbok.logic.items.ItemsManager;
import no.pridevik.bikbok.ui.adapters.ImageGalleryAdapter;
import no.pridevik.bikbok.ui.base.ImageGalleryScreenBase;
import no.pridevik.bikbok.utils.PresentationUtils;
import no.pridevik.bikbok.utils.TypefaceUtils;

public class NewArrivalsImageGalleryScreen extends ImageGalleryScreenBase<NewArrivalsItem> {
   // ===========================================================
   // Members
   // ===========================================================
   private AppCountry mCountry;

   private TextView mTitle;
   private TextView mPrice;
   private TableRow mColorRow1;
   private TableRow mColorRow2;
   private TableRow mColorRow3;

   private float mRectBorderRadius;
   private float mRectBorderWidth;
   private int mRectBorderColor;
   /**
    * Swatch views indexed by colour position. They are built on demand and kept across selections,
    * so only as many exist as the longest colour list seen so far.
    */
   private List<View> mColorsViews;

   // ===========================================================
   // Constructor
   // ===========================================================
   public NewArrivalsImageGalleryScreen() {
      mCountry = Preferences.get().getCountry();
      mColorsViews = new ArrayList<View>(10);
   }
   
   // ===========================================================
   // Functions
   // ===========================================================
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The adapter receives the full list once here; this class does not reload it.
      getGalleryAdapter().setItemsList(ItemsManager.getManager(NewArrivalsItem.class).listItems());

      TableRow row = getBottomRow1();
      // Both panels are inflated with the row as parent only for layout parameters, then added
      // info first and colours second.
      View info = getLayoutInflater().inflate(R.layout.image_gallery_bottom_item, row, false);
      mTitle = (TextView) info.findViewById(R.id.title);
      mPrice = (TextView) info.findViewById(R.id.price);

      View colors = getLayoutInflater().inflate(R.layout.image_gallery_bottom_item_colors, row, false);
      mColorRow1 = (TableRow) colors.findViewById(R.id.colors_row1);
      mColorRow2 = (TableRow) colors.findViewById(R.id.colors_row2);
      mColorRow3 = (TableRow) colors.findViewById(R.id.colors_row3);

      row.addView(info);
      row.addView(colors);

      TypefaceUtils.setTypefaces(row, getAssets());

      // Border geometry and colour are read once here and handed to every ColorRectDrawable that
      // getColorRect builds later.
      mRectBorderRadius = getResources().getDimension(R.dimen.new_arrivals_color_rect_radius);
      mRectBorderWidth = getResources().getDimension(R.dimen.new_arrivals_color_rect_border);
      mRectBorderColor = getResources().getColor(R.color.color_rect_border_color);
   }

   @Override
   protected ImageGalleryAdapter<NewArrivalsItem> createGalleryAdapter() {
      return new ImageGalleryAdapter<NewArrivalsItem>(this);
   }

   @Override
   protected void onItemSelected(NewArrivalsItem item) {
      mTitle.setText(item.getTitle());
      mPrice.setText(PresentationUtils.formatPrice(this, mCountry, item));

      List<Integer> colors = item.getColorsValues();
      final int size = colors.size();

      // All three rows are cleared before refilling because the cached swatch views must leave
      // their old parent; a View can have only one parent when addView is called.
      mColorRow1.removeAllViews();
      mColorRow2.removeAllViews();
      mColorRow3.removeAllViews();

      for (int i = 0; i < size; i++) {
         // Position i picks both the row and the cached view; mColorRow1 is passed only as the
         // parent for inflating new swatches.
         chooseRow(i, size).addView(getColorRect(colors.get(i), i, mColorRow1));
      }
   }

   private TableRow chooseRow(int pos, int size) {
      // Fills rows three at a time: positions 0–2 go to the first row, 3–5 to the second and every
      // later position to the third, so 8 colours give 3, 3 and 2. The size argument is not used.
      return pos < 3 ? mColorRow1 : pos < 6 ? mColorRow2 : mColorRow3;
   }

   private View getColorRect(int color, int pos, ViewGroup parent) {
      View view = null;
      // Reuses the cached view at this position if there is one; otherwise a new one is built and
      // appended. Positions arrive from 0 upward, so appending keeps each list index equal to its
      // position.
      if (mColorsViews.size() > pos) {
         view = mColorsViews.get(pos);
      }
      if (view == null) {
         ColorRectDrawable rectDrawable = new ColorRectDrawable(mRectBorderRadius, mRectBorderWidth, mRectBorderColor);
         view = getLayoutInflater().inflate(R.layout.image_gallery_bottom_item_color_layout, parent, false);
         view.setBackgroundDrawable(rectDrawable);

         mColorsViews.add(view);
      }

      ((ColorRectDrawable) view.getBackground()).setColor(color);

      return view;
   }

   @Override
   public void shareByFacebook(NewArrivalsItem item) {
      // The Facebook share sends the thumbnail, while the email attaches the full image.
      updateFacebookStatus(getString(R.string.share_title), item.getTitle(), item.getThumbnail());
   }

   @Override
   public void shareByEmail(NewArrivalsItem item) {
      String title = getString(R.string.share_title);

      StringBuilder body = new StringBuilder();
      // The body is HTML: two <br/> tags separate the title from the "title, price" line, and
      // Html.fromHtml turns it into styled text for the email.
      body.append(title).append("<br/><br/>");
      body.append(item.getTitle()).append(", ").append(PresentationUtils.formatPrice(this, mCountry, item));

      composeNewEmail(title, Html.fromHtml(body.toString()), item.getImage());
   }
   
   // ===========================================================
   // Inner and Anonymous Classes
   // ===========================================================
   private static class ColorRectDrawable extends ShapeDrawable {
      private int mFillColor;

      private RoundRectShape mRect;
      private RoundRectShape mBorders;
      private int mBorderColor;
      
      public ColorRectDrawable(float cornerRadius, float borderWidth, int borderColor) {
         // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
         // every corner gets the same radius.
         float[] radii = new float[8];
         Arrays.fill(radii, cornerRadius);
         mRect = new RoundRectShape(radii, null, null);

         float[] radiiInner = new float[8];
         // Inner corners are smaller by the border width so the ring keeps an even thickness; for
         // example, radius 6 and border 2 give inner radii of 4.
         Arrays.fill(radiiInner, cornerRadius - borderWidth);
         // The RectF holds inset distances from each edge, not coordinates, so mBorders is a ring
         // of width borderWidth around an empty hole.
         mBorders = new RoundRectShape(radii, new RectF(borderWidth, borderWidth, borderWidth, borderWidth), radiiInner);

         setShape(mRect);
         
         mBorderColor = borderColor;
      }

      public void setColor(int fillColor) {
         mFillColor = fillColor;
      }

      @Override
      protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
         // The fill is drawn first and the ring on top, so the border colour covers the fill's
         // edge; the shared paint's colour is switched between the two draws.
         setShape(mRect);
         paint.setColor(mFillColor);
         mRect.draw(canvas, paint);

         setShape(mBorders);
         paint.setColor(mBorderColor);
         mBorders.draw(canvas, paint);
      }
   }
}
