/*
 * Works the wallet screens as user "1". Add Money checks the amount on the screen, and a credit
 * reaches the main wallet only when the payment service reports success. Balance transfer moves
 * amounts from the main wallet to whichever of the shopping and package wallets are ticked.
 * Balances are checked in the server's store through StubServer.user rather than on the screens,
 * so the tests show what was actually recorded.
 */
package com.jaldalin.easypayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.CheckBox;

import backend.StubServer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.jaldalin.easypayment.add_money.add_money_activity;
import com.jaldalin.easypayment.add_money.balance_transfer_activity;
import com.sslwireless.sslcommerzlibrary.model.response.SSLCTransactionInfoModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTest {

    @Before
    public void signIn() throws Exception {
        signIn("1");
    }

    private static double wallet(String name) throws Exception {
        // Reads the balance from user "1"'s record in the server's store, not from anything the
        // screen shows.
        JSONObject user = StubServer.user("id", "1");
        return user.getDouble(name);
    }

    @Test
    public void addMoneyRefusesAnEmptyOrSmallAmount() {
        add_money_activity screen = open(add_money_activity.class);
        TextInputLayout amount = type(screen, R.id.amount, "");
        click(screen, "Add Money");
        assertEquals("can not be empty!", amount.getError());
        // A lone "." is not treated as empty. It gets the minimum-amount error, as 9.5 does for
        // being under 10.
        type(screen, R.id.amount, ".");
        click(screen, "Add Money");
        assertEquals("add money more than ৳ 10.", amount.getError());
        type(screen, R.id.amount, "9.5");
        click(screen, "Add Money");
        assertEquals("add money more than ৳ 10.", amount.getError());
        // None of the refused amounts reached the payment step, so no toast was shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addMoneyShowsThePaymentServicesUnpaidAnswer() throws Exception {
        add_money_activity screen = open(add_money_activity.class);
        type(screen, R.id.amount, "50");
        click(screen, "Add Money");
        // No payment service is reachable here, so the payment ends unpaid and the main wallet
        // keeps its 5000.
        assertEquals("Payment of 50.0 BDT not completed: no payment service here", ShadowToast.getTextOfLatestToast());
        assertEquals(5000, wallet("main"), 0);
        click(screen, "Back");
        next(HomePage.class);
    }

    @Test
    public void aPaidAmountIsCreditedToTheMainWallet() throws Exception {
        add_money_activity screen = open(add_money_activity.class);
        TextInputLayout amount = type(screen, R.id.amount, "50");
        click(screen, "Add Money");
        // Calling the success callback directly stands for the payment service's paid answer and
        // makes the screen send the credit to the server.
        screen.transactionSuccess(new SSLCTransactionInfoModel()); // the payment service's paid answer, played here
        // The credit goes over the network, so the test waits until its toast has replaced any
        // earlier one.
        await(() -> ShadowToast.getTextOfLatestToast().contains("added"));
        assertEquals("50 Taka added to your main wallet", ShadowToast.getTextOfLatestToast());
        // 5000 + 50 gives 5050.
        assertEquals(5050, wallet("main"), 0);
        // After a credit, the amount field is cleared for the next entry.
        assertEquals("", amount.getEditText().getText().toString());
    }

    @Test
    public void balanceTransferMovesTheAmountsToTheTickedWallets() throws Exception {
        balance_transfer_activity screen = open(balance_transfer_activity.class);
        CheckBox shopping = screen.findViewById(R.id.shoppingWallet);
        View shoppingAmount = screen.findViewById(R.id.shoppingWalletAmount);
        // Each tick of a wallet shows that wallet's amount field and each untick hides it. The
        // third click leaves shopping ticked for the transfer.
        shopping.performClick();
        assertEquals(View.VISIBLE, shoppingAmount.getVisibility());
        shopping.performClick();
        assertEquals(View.GONE, shoppingAmount.getVisibility());
        shopping.performClick();
        screen.findViewById(R.id.packageWallet).performClick();
        type(screen, R.id.shoppingWalletAmount, "1000");
        type(screen, R.id.packageWalletAmount, "500");
        click(screen, "Transfer");
        SweetAlertDialog alert = awaitAlert();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert.getAlertType());
        assertEquals("Balance transferred", alert.getTitleText());
        // 1000 + 500 leave the main wallet, so 5000 falls to 3500. The package wallet goes from
        // 3000 to 3500.
        assertEquals(3500, wallet("main"), 0);
        assertEquals(1000, wallet("shopping"), 0);
        assertEquals(3500, wallet("package"), 0);
        // After a successful transfer the screen hides the amount fields again.
        assertEquals(View.GONE, shoppingAmount.getVisibility());
        click(screen, "Back");
        next(HomePage.class);
    }

    @Test
    public void balanceTransferRefusesMoreThanTheMainWallet() throws Exception {
        balance_transfer_activity screen = open(balance_transfer_activity.class);
        screen.findViewById(R.id.shoppingWallet).performClick();
        type(screen, R.id.shoppingWalletAmount, "6000");
        click(screen, "Transfer");
        SweetAlertDialog alert = awaitAlert();
        assertEquals(SweetAlertDialog.ERROR_TYPE, alert.getAlertType());
        // 6000 is more than the 5000 in the main wallet, so the transfer is refused. Nothing
        // moves, and the message prints the whole amount without a decimal part.
        assertEquals("Your main wallet holds only 5000 Taka", alert.getTitleText());
        assertEquals(5000, wallet("main"), 0);
    }
}
