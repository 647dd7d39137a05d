/*
 * Runs a keypad that builds a sum of whole numbers joined by "+", shows the expression and its
 * running total, and returns the total to the caller as the "sum1" extra. onCreate seeds the
 * display from the caller's "Extramsg2" text, and bindButtons routes every button to onClick. Each
 * click first reloads expression from the display, then edits it and calls evaluateSum, which may
 * shorten expression further when the total passes 20,000,000. Submit returns RESULT_OK and cancel
 * RESULT_CANCELED, both carrying the evaluated total.
 */
package com.blogspot.ixbelor.mabcalculator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Calculator Activity Class.
 */
public class CalculatorActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Working copy of the display text; onClick overwrites it from the display on every click, and
     * evaluateSum may trim its last character.
     */
    private String expression = "";
    /**
     * Shows the raw expression; its text is what equal, submit and cancel evaluate.
     */
    private TextFitTextView display;
    private TextFitTextView resultView;
    /**
     * Application context, used for the toasts raised inside evaluateSum; it is set in onCreate
     * before any click can arrive.
     */
    private Context context;

    /**
     * Returns to the Activity Implying it's onActivityForResult(...)
     */
    private void finishWithResult(String val, boolean success) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("sum1", val);
        // Both outcomes carry the total, so the caller tells them apart only by the result code.
        setResult(success ? RESULT_OK : RESULT_CANCELED, resultIntent);
        finish();
    }

    /**
     * Adds the "+" separated terms; once the running total passes 20,000,000 the offending term is
     * counted without its last digit (a one-digit term as 0) and that digit is dropped from
     * expression.
     */
    private int evaluateSum(String sum) {
        String [] nums;
        int ans = 0;
        // An empty string gives 0 and leaves expression untouched.
        if (sum.length() != 0){
            // String.split drops trailing empty strings, so "12+" yields only "12" and evaluates
            // to 12.
            nums = sum.split("\\+");
            // Holds the untrimmed running total, so once it passes the limit every later term also
            // takes the trimming branch.
            int sumlessthan20M = 0;
            for (String num : nums) {
                sumlessthan20M += Integer.parseInt(num);
                if (sumlessthan20M>20000000){
                    // Trims the field expression, not the sum argument, by one character for each
                    // term that crosses the limit. Example: "19999999+5" totals 20,000,004, so
                    // expression becomes "19999999+" and the one-digit 5 adds 0, giving
                    // 19,999,999.
                    expression = expression.substring(0,expression.length()-1);
                    // A multi-digit term contributes its value without the last digit, so "57"
                    // adds 5.
                    ans += num.length() > 1 ? Integer.parseInt(num.substring(0,num.length()-1)) : 0;
                    Toast.makeText(context, "sum cannot be greater than 20,000,000", Toast.LENGTH_SHORT).show();
                } else {
                    ans += Integer.parseInt(num);
                }
            }
        }

        return ans;
    }

    private void bindButtons() {
        // Every digit, operator, decision and back button sends its clicks to onClick, which
        // switches on the view id.
        Button b0 = findViewById(R.id.btn_num0);
        // Number buttons
        Button b1 = findViewById(R.id.btn_num1);
        Button b2 = findViewById(R.id.btn_num2);
        Button b3 = findViewById(R.id.btn_num3);
        Button b4 = findViewById(R.id.btn_num4);
        Button b5 = findViewById(R.id.btn_num5);
        Button b6 = findViewById(R.id.btn_num6);
        Button b7 = findViewById(R.id.btn_num7);
        Button b8 = findViewById(R.id.btn_num8);
        Button b9 = findViewById(R.id.btn_num9);

        // Operator buttons
        Button bclear = findViewById(R.id.btn_operclear);
        Button bplus = findViewById(R.id.btn_operplus);
        Button bequal = findViewById(R.id.btn_operequal);

        // Decision buttons
        Button cancel = findViewById(R.id.btn_cancel);
        Button submit = findViewById(R.id.btn_submit);

        // Back button
        ImageButton backButton = findViewById(R.id.btn_operback);

        // register the listener each button
        b0.setOnClickListener(this);
        b1.setOnClickListener(this);
        b2.setOnClickListener(this);
        b3.setOnClickListener(this);
        b4.setOnClickListener(this);
        b5.setOnClickListener(this);
        b6.setOnClickListener(this);
        b7.setOnClickListener(this);
        b8.setOnClickListener(this);
        b9.setOnClickListener(this);

        bclear.setOnClickListener(this);
        bplus.setOnClickListener(this);
        bequal.setOnClickListener(this);
        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // display results of the calculation here
        display= findViewById(R.id.tv1);
        resultView= findViewById(R.id.tv2);
        display.setFitTextToBox(true);
        resultView.setFitTextToBox(true);
        // scroll the view that exceeds the view width
        display.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Stays 0 for paths that never evaluate, so clear, a short back press and a plus on an
        // empty display all show 0.
        int evalval=0;
        // Reloads the expression from the display, so the visible text, possibly seeded by
        // onCreate, is the starting point of each click.
        expression = display.getText().toString();
        switch (v.getId()){
            case R.id.btn_operclear:
                expression = "";
                this.display.setText(expression);
                resultView.setText(evalval +"");
                break;
            case R.id.btn_operback:
                // Removes the last character and re-evaluates; with one character or none, the
                // expression is cleared and the total shows 0.
                if (this.expression.length()> 1){
                    this.expression = this.expression.substring(0, expression.length()-1);
                    evalval = evaluateSum(expression);
                }
                else {
                    this.expression = "";
                }
                // Only the size reset is conditional: the text is set either way, and the size
                // goes back to 40 once the expression is 12 characters or fewer.
                if (this.expression.length() <= 12)
                    this.display.setTextSize(40);
                this.display.setText(this.expression);
                resultView.setText(evalval +"");
                break;
            case R.id.btn_operplus:
                // A plus on an empty expression does nothing, and a plus after a plus is not
                // doubled, so "12+" stays "12+".
                if (this.expression.length() >= 1){
                    if (!(this.expression.charAt(this.expression.length()-1)+"").equals("+"))
                        expression = expression + "+";
                    evalval = evaluateSum(expression);
                }

                this.display.setText(expression);
                resultView.setText(evalval +"");
                break;
            case R.id.btn_operequal:
                // Evaluates the display text and replaces the expression with the total, so
                // "12+30" becomes "42".
                evalval = evaluateSum(display.getText().toString());
                this.display.setText(this.expression = evalval +"");
                resultView.setText(evalval +"");
                break;
            case R.id.btn_cancel:
                evalval = evaluateSum(display.getText().toString());
                finishWithResult(evalval +"", false);
                break;
            case R.id.btn_submit:
                evalval = evaluateSum(display.getText().toString());
                finishWithResult(evalval +"", true);
                break;
            case R.id.btn_num0:
                // Appends the digit, then collapses the expression to that digit whenever the
                // whole sum equals it. "0" followed by 0 stays "0" instead of "00". "0+" followed
                // by 7 gives "0+7", which totals 7 and becomes "7". The other digit cases follow
                // the same pattern.
                expression = expression + "0";
                evalval = evaluateSum(expression);
                if (evalval==0) expression = "0";
                this.display.setText(expression);
                resultView.setText(evalval +"");
                break;
            case R.id.btn_num1:
                expression = expression + "1";
                evalval = evaluateSum(expression);
                if (evalval==1) expression = "1";
                this.display.setText(expression);
                resultView.setText(evalval +"");
                break;
            case R.id.btn_num2:
                expression = expression + "2";
                evalval = evaluateSum(expression);
                if (evalval==2) expression = "2";
                this.display.setText(expression);
                resultView.setText(evalval +"");
                break;
            case R.id.btn_num3:
                expression = expression + "3";
                evalval = evaluateSum(expression);
                if (evalval==3) expression = "3";
                this.display.setText(expression);
                resultView.setText(evalval +"");
                break;
            case R.id.btn_num4:
                expression = expression + "4";
                evalval = evaluateSum(expression);
                if (evalval==4) expression = "4";
                this.display.setText(expression);
                resultView.setText(evalval +"");
                break;
            case R.id.btn_num5:
                expression = expression + "5";
                evalval = evaluateSum(expression);
                if (evalval==5) expression = "5";
                this.display.setText(expression);
                resultView.setText(evalval +"");
                break;
            case R.id.btn_num6:
                expression = expression + "6";
                evalval = evaluateSum(expression);
                if (evalval==6) expression = "6";
                this.display.setText(expression);
                resultView.setText(evalval +"");
                break;
            case R.id.btn_num7:
                expression = expression + "7";
                evalval = evaluateSum(expression);
                if (evalval==7) expression = "7";
                this.display.setText(expression);
                resultView.setText(evalval +"");
                break;
            case R.id.btn_num8:
                expression = expression + "8";
                evalval = evaluateSum(expression);
                if (evalval==8) expression = "8";
                this.display.setText(expression);
                resultView.setText(evalval +"");
                break;
            case R.id.btn_num9:
                expression = expression + "9";
                evalval = evaluateSum(expression);
                if (evalval==9) expression = "9";
                this.display.setText(expression);
                resultView.setText(evalval +"");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        context = getApplicationContext();

        Intent intent = getIntent();
        // Carries the caller's current credit or debit text; it is set on the display only after
        // bindButtons has assigned that view.
        String msg2 = intent.getStringExtra("Extramsg2");

        bindButtons();
        // initialise the expression area to the existing value in textview
        display.setText(msg2);
    }
}
