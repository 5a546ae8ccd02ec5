/*
 * Drives the shop screens (product list, product details, cart, checkout and purchase history)
 * under Robolectric, signed in as user "1" before each test. The helpers build on each other:
 * loaded() waits for a screen's loading dialog to go, products() adds a wait for the cart button,
 * and details() clicks a product row and expects the details screen to start next. Many assertions
 * read the activities' static lists after loaded() returns, so they rely on each screen filling
 * those lists before it dismisses its dialog. Tests that change data check it through
 * StubServer.user or by reopening a screen that loads it again.
 */
package com.jaldalin.easypayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.StubServer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.textfield.TextInputLayout;
import com.jaldalin.easypayment.model.cart_model;
import com.jaldalin.easypayment.model.my_purchase_model;
import com.jaldalin.easypayment.model.product_details_model;
import com.jaldalin.easypayment.package_product.add_Address_activity;
import com.jaldalin.easypayment.package_product.cart_details_activity;
import com.jaldalin.easypayment.package_product.my_purchase_activity;
import com.jaldalin.easypayment.package_product.order_tracking;
import com.jaldalin.easypayment.package_product.package_product_activity;
import com.jaldalin.easypayment.package_product.package_product_details_activity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends AppTest {

    /**
     * Every test starts as user "1". A test that needs another user calls signIn again with that
     * user's id after this has run.
     */
    @Before
    public void signIn() throws Exception {
        signIn("1");
    }

    /** Waits until the screen's loading dialog is gone: the server has answered. */
    private static <T extends FragmentActivity> T loaded(T screen) {
        // Any fragment counts as the loading dialog here. A screen that keeps some other fragment
        // attached would never pass this wait, and a screen that never adds one passes at once.
        await(() -> screen.getSupportFragmentManager().getFragments().isEmpty());
        return screen;
    }

    private package_product_activity products() {
        package_product_activity screen = loaded(open(package_product_activity.class));
        // The button reads "Cart" until the cart has been read, and then shows "View your Cart" or
        // "Your Cart is Empty". Waiting for that change makes sure the cart request has answered
        // as well as the product list.
        await(() -> !text(screen, R.id.cart_button).equals("Cart"));
        return screen;
    }

    private package_product_details_activity details(int position) {
        // The position is the adapter position in the product list. The tests use details(2) for a
        // product that is in stock and details(3) for one that is out of stock.
        row(products().findViewById(R.id.product_recycle), position).performClick();
        return next(package_product_details_activity.class);
    }

    @Test
    public void productsLoadAndACategoryShowsOnlyItsProducts() {
        package_product_activity screen = products();
        assertEquals("Rahim Uddin", text(screen, R.id.username));
        assertEquals("View your Cart", text(screen, R.id.cart_button));
        // With no category chosen, the list holds every product: 5 products in 3 categories.
        assertEquals(3, package_product_activity.category_modelArrayList.size());
        assertEquals(5, package_product_activity.details_ArrayList.size());
        // Clicking the second category row starts a new load, which is why loaded() is called
        // again before the list is read.
        row(screen.findViewById(R.id.category_recycle), 1).performClick();
        loaded(screen);
        assertEquals(2, package_product_activity.details_ArrayList.size());
        for (product_details_model product : package_product_activity.details_ArrayList) {
            assertEquals("Electronics", product.getCategory());
        }
        // Back on the product list goes to HomePage rather than to the screen that opened it.
        click(screen, "Back");
        next(HomePage.class);
    }

    @Test
    public void anEmptyCartIsToldOnTheCartButton() throws Exception {
        // User "3" has no cart rows, so the cart button shows the empty text instead of "View your
        // Cart".
        signIn("3");
        assertEquals("Your Cart is Empty", text(products(), R.id.cart_button));
    }

    @Test
    public void productDetailsKeepTheCountWithinStockAndAddToTheCart() {
        package_product_details_activity screen = details(2);
        assertEquals("Power Bank 10000mAh", text(screen, R.id.product_name));
        assertEquals("Electronics", text(screen, R.id.category));
        assertEquals("Two USB ports, fast charging", text(screen, R.id.product_details));
        assertEquals("৳ 1500", text(screen, R.id.product_price));
        // The count starts at 1 and "-" does not take it below 1.
        click(screen, "-");
        assertEquals("1", text(screen, R.id.count));
        // Five presses would give 6, but the count stops at the product's stock of 4: it goes 2,
        // 3, 4 and the last two presses are ignored.
        for (int i = 0; i < 5; i++) {
            click(screen, "+");
        }
        assertEquals("4", text(screen, R.id.count));
        click(screen, "Add to cart");
        SweetAlertDialog alert = awaitAlert();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert.getAlertType());
        assertEquals("Power Bank 10000mAh added to your cart", alert.getTitleText());
        click(screen, "Back");
        next(package_product_activity.class);
        // User "1" already has one cart row, so the row just added is the second, at index 1.
        loaded(open(cart_details_activity.class));
        assertEquals("4", cartRows().get(1).getQuantity());
    }

    @Test
    public void aProductOutOfStockCannotBeAdded() {
        package_product_details_activity screen = details(3);
        // When the product is out of stock, the add button shows this text and is disabled, so it
        // cannot be clicked.
        assertEquals("OUT OF STOCK", text(screen, R.id.cart_button));
        assertFalse(screen.findViewById(R.id.cart_button).isEnabled());
    }

    /** The list screens, each with the list that it loads on resume. */
    private static final Map<Class<? extends FragmentActivity>, Integer> LISTS = Map.of(
            package_product_activity.class, R.id.product_recycle,
            cart_details_activity.class, R.id.cart_recycle,
            my_purchase_activity.class, R.id.purchase_recycle);

    @Test
    public void aReloadTakesTheOldRowsOffTheListAtOnce() {
        for (Map.Entry<Class<? extends FragmentActivity>, Integer> list : LISTS.entrySet()) {
            // setup() creates, starts and resumes the screen, so its first load has already been
            // sent.
            ActivityController<? extends FragmentActivity> screen = Robolectric.buildActivity(list.getKey()).setup();
            RecyclerView rows = loaded(screen.get()).findViewById(list.getValue());
            // Row 0 must exist before the reload; otherwise the null check below would prove
            // nothing.
            row(rows, 0);
            // Pausing and then resuming triggers the reload that each of these screens runs on
            // resume.
            screen.pause().resume();
            // This check runs right after the resume, before any answer can arrive, so the screen
            // must clear its old rows at once. The class name tells which screen failed.
            assertNull(list.getKey().getSimpleName(), rows.findViewHolderForAdapterPosition(0));
            // Waits for the reload to finish so its answer does not arrive while the next screen
            // is being tested.
            loaded(screen.get());
        }
    }

    private static long requestThreads() {
        // Volley starts its own NetworkDispatcher threads for each request queue that is started.
        // Counting the live ones shows whether a screen's queues are still running.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void aClosedScreenStopsItsRequestThreads() {
        // The baseline is taken before any screen is opened, so threads that were already running
        // are not counted against the screens.
        long threads = requestThreads();
        for (Class<? extends FragmentActivity> page : LISTS.keySet()) {
            ActivityController<? extends FragmentActivity> screen = Robolectric.buildActivity(page).setup();
            loaded(screen.get());
            // Each screen loads twice, once on create and once on resume. A screen that makes a
            // new queue for each load would therefore leave two sets of threads behind.
            screen.pause().resume();
            loaded(screen.get());
            screen.pause().stop().destroy();
        }
        // Dispatcher threads end asynchronously after a queue stops, so the test waits until the
        // count is back at the baseline.
        await(() -> requestThreads() == threads);
    }

    @Test
    public void theCartAnsweringAfterItsScreenStoppedClosesTheLoader() {
        ActivityController<cart_details_activity> screen;
        // StubServer.handle builds every answer inside a block synchronized on StubServer.class.
        // Holding that lock here keeps the cart request unanswered until setup, pause and stop
        // have all run.
        synchronized (StubServer.class) { // holds the back end's answer until the screen has stopped
            screen = Robolectric.buildActivity(cart_details_activity.class).setup().pause().stop();
        }
        // The answer reaches a screen that is already stopped. The loader must still close, and
        // the list must still get the one row.
        loaded(screen.get());
        assertEquals(1, cartRows().size());
    }

    private static List<cart_model> cartRows() {
        // This is a static list, so it holds whatever the last cart load put there, even if that
        // screen is already gone.
        return cart_details_activity.cart_modelArrayList;
    }

    @Test
    public void theCartShowsItsRowsAndOpensCheckoutWithItsTotal() {
        cart_details_activity screen = loaded(open(cart_details_activity.class));
        assertEquals(1, cartRows().size());
        // User "1" starts with one cart row worth 900 in all.
        assertEquals("৳900", text(screen, R.id.in_total));
        click(screen, "Place Order");
        add_Address_activity checkout = next(add_Address_activity.class);
        // The cart passes its total to checkout as a bare number string in the "in_total_amount"
        // extra, and checkout adds the currency sign itself.
        assertEquals("900", checkout.getIntent().getStringExtra("in_total_amount"));
        assertEquals("৳900", text(checkout, R.id.in_total));
        click(checkout, "Back");
        next(cart_details_activity.class);
    }

    @Test
    public void deletingARowReloadsTheCartAndAnEmptyCartCannotBeOrdered() {
        cart_details_activity screen = loaded(open(cart_details_activity.class));
        row(screen.findViewById(R.id.cart_recycle), 0).findViewById(R.id.delete).performClick();
        // Deleting a row starts a new cart screen rather than refreshing the one that is showing,
        // so the test waits on the new one.
        cart_details_activity reloaded = loaded(next(cart_details_activity.class));
        assertEquals(0, cartRows().size());
        click(reloaded, "Place Order");
        assertEquals("Please add items to your cart", ShadowToast.getTextOfLatestToast());
        click(reloaded, "Back");
        // Back from the cart goes to the product list, unlike Back from checkout, which returns to
        // the cart.
        next(package_product_activity.class);
    }

    @Test
    public void aCartOfItemsOutOfStockCannotBeOrdered() throws Exception {
        // User "2" has cart rows only for items beyond their stock. Such rows add nothing to the
        // total, so it shows ৳0 and the order is refused with a toast.
        signIn("2");
        cart_details_activity screen = loaded(open(cart_details_activity.class));
        assertEquals("৳0", text(screen, R.id.in_total));
        click(screen, "Place Order");
        assertEquals("out of stock", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkoutPaysFromThePackageWalletAndOpensThePendingOrder() throws Exception {
        add_Address_activity screen = open(add_Address_activity.class,
                new Intent(app, add_Address_activity.class).putExtra("in_total_amount", "900"));
        click(screen, "Confirm Order");
        assertEquals("can not be empty!", ((TextInputLayout) screen.findViewById(R.id.address)).getError());
        // An empty address is refused on the screen: no loading dialog is shown, so no request was
        // sent.
        assertEquals(0, screen.getSupportFragmentManager().getFragments().size());
        type(screen, R.id.address, "House 7, Road 2, Banani");
        click(screen, "Confirm Order");
        my_purchase_activity purchases = loaded(next(my_purchase_activity.class));
        // The three orders already on record are EP1001 to EP1003. The next id is 4, and 1000 + 4
        // gives EP1004.
        assertEquals("Order EP1004 placed", ShadowToast.getTextOfLatestToast());
        // The package wallet pays the whole 900, so it drops from 3000 to 2100.
        assertEquals(2100, StubServer.user("id", "1").getDouble("package"), 0);
        my_purchase_model order = my_purchase_activity.myPurchaseArrayList.get(0);
        assertEquals("EP1004", order.getOrder_no());
        // A new order starts with status "0", which the tracking screen shows as Pending.
        assertEquals("0", order.getStatus());
        assertEquals("Miniket Rice 5kg x 2", order.getPurchase());
        loaded(open(cart_details_activity.class));
        assertEquals(0, cartRows().size());
        loaded(open(package_product_activity.class));
        // The first product had 20 in stock; after the 2 ordered are taken off, 18 remain.
        assertEquals("18", package_product_activity.details_ArrayList.get(0).getQuantity());
    }

    @Test
    public void eachPurchaseOpensItsTrackingWithItsStatus() {
        // Each row has a sixth field, the processed date that tracking shows, which is empty for
        // an order that has none. Rows come newest first because the purchase list is read in that
        // order.
        String[][] orders = { // order no, status, date, items, total; newest first
                {"EP1003", "Canceled", "2026-11-20", "Power Bank 10000mAh x 1", "৳ 1500", ""},
                {"EP1002", "Pending", "2026-12-01", "Cotton T-Shirt x 1", "৳ 350", ""},
                {"EP1001", "Delivered", "2026-11-02", "Miniket Rice 5kg x 2", "৳ 900", "2026-11-05"}};
        for (int i = 0; i < orders.length; i++) {
            // The list is opened again on each round because Back from tracking starts a new
            // purchase screen.
            my_purchase_activity purchases = loaded(open(my_purchase_activity.class));
            assertEquals(3, my_purchase_activity.myPurchaseArrayList.size());
            row(purchases.findViewById(R.id.purchase_recycle), i).performClick();
            order_tracking screen = next(order_tracking.class);
            assertEquals(orders[i][0], text(screen, R.id.textView4));
            assertEquals(orders[i][1], text(screen, R.id.textView3));
            assertEquals(orders[i][2], text(screen, R.id.textorderplacedDate));
            assertEquals(orders[i][3], text(screen, R.id.purchase2));
            assertEquals(orders[i][4], text(screen, R.id.total2));
            assertEquals(orders[i][5], text(screen, R.id.textorderprocessedDate));
            assertEquals("House 12, Road 5, Dhanmondi, Dhaka", text(screen, R.id.address2));
            click(screen, "Back");
            next(my_purchase_activity.class);
        }
        // Back from the purchase list goes to HomePage.
        click(open(my_purchase_activity.class), "Back");
        next(HomePage.class);
    }
}
